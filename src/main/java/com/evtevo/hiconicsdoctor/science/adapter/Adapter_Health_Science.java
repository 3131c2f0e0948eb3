/*
 * Binds a list of health-science entries to list rows, one inflated row per entry with a date
 * label, an image and a title. Each bind asks the ScienceHelper singleton whether the entry's id
 * is stored as read. It tints the title lighter or in the main color to match, and writes the
 * answer back onto the entry's isRead flag. Dates pass through getTimeShort, which shows only hour
 * and minute with a "今天" prefix when the computed day difference is zero.
 */
package com.evtevo.hiconicsdoctor.science.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.science.helper.ScienceHelper;
import com.evtevo.hiconicsdoctor.science.model.Science;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 健康科普列表适配器，每一行显示时间、图片和标题，已读的标题用浅色显示。
 */
public class Adapter_Health_Science extends BaseAdapter{

	private Context context;
	/**
	 * Held by reference, so the caller sees the isRead flags that getView writes into these same
	 * items.
	 */
	private List<Science.ResultlistEntity> datas;
	
	public Adapter_Health_Science(Context context, List<Science.ResultlistEntity> newsList) {
		this.context = context;
		this.datas = newsList;

	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A ViewHolder is built and stored as the tag only when no recycled row is given. Recycled
		// rows reuse their tagged holder, which is why each field below is also set to a value
		// when the data is empty.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.health_science_list, null);
			holder = new ViewHolder();
			
			holder.list_time = (TextView) convertView.findViewById(R.id.health_science_list_time);
			holder.list_period = (ImageView) convertView.findViewById(R.id.health_science_list_period);
			holder.list_title = (TextView) convertView.findViewById(R.id.health_science_list_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if( !TextUtils.isEmpty(datas.get(position).getCreatedate())){
			holder.list_time.setText(getTimeShort(datas.get(position).getCreatedate(), context));
		}else{
			holder.list_time.setText("");
		}
		L.i(""+datas.get(position).getTitle());
		if( !TextUtils.isEmpty(datas.get(position).getTitle())){
			holder.list_title.setText(datas.get(position).getTitle());
            ScienceHelper helper = ScienceHelper.getInstance();
            // The int id is looked up as its decimal string, matching the text key kept in the
            // numId column.
            if(helper.isRead(String.valueOf(datas.get(position).getId()))){
             holder.list_title.setTextColor(context.getResources().getColor(R.color.font_small_child_color));
             datas.get(position).setIsRead(true);
            }else {
             holder.list_title.setTextColor(context.getResources().getColor(R.color.font_main_color));
             datas.get(position).setIsRead(false);
            }
		
		}else{
			holder.list_title.setText("");
		}
		
		// The image address is the constant prefix joined with the lowercase imageurl field, not
		// imageUrl.
		ImageLoader.getInstance().displayImage(Constants.POPULA_IMGAE+datas.get(position).getImageurl(), holder.list_period);

		return convertView;
	}
	
	public String getTimeShort(String times,Context context) { 

		Date strtodate = Common.getDate(times, "yyyy-MM-dd HH:mm:ss"); 
		Date enddate = Common.getDate(times, "yyyy-MM-dd"); 
		Date Today = new Date(System.currentTimeMillis()); 
		
		// Example: created today at 10:00 and now 15:00 gives enddate at today's midnight. millis
		// is minus 15 hours, which integer division truncates to 0, giving "今天  10:00". A day
		// earlier gives minus 39 hours, or -1, and the full "yyyy-MM-dd HH:mm" text.
		long millis = enddate.getTime() - Today.getTime(); 
		int days=(int) ( millis / (1000 * 60 * 60 * 24)); 
				
		SimpleDateFormat Simp = new SimpleDateFormat("HH:mm"); 
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		
		String today = Simp.format(strtodate);
		String the_day = simple.format(strtodate);

		if(days == 0) {

			the_day = "今天" + "  " +today;
		}
		
		
		
		return the_day;

	}
	
	
	static class ViewHolder {
		public TextView list_time;
		public ImageView list_period;
		public TextView list_title;
	}

}
