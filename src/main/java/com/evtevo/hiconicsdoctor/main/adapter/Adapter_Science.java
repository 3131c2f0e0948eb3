/*
 * Binds science article entries to ListView rows showing an image, a title and a creation date,
 * reusing inflated rows through a ViewHolder kept in the view's tag. The date text comes from
 * getTimeShort. It turns a "yyyy-MM-dd HH:mm:ss" timestamp into "今天" plus the time for the current
 * day, and into a full date and time otherwise.
 */
package com.evtevo.hiconicsdoctor.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.science.model.Science;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Adapter_Science extends BaseAdapter {

	private Context context;

	/**
	 * Kept by reference from the constructor; a null list fails at getCount.
	 */
	private List<Science.ResultlistEntity> datas;

	public Adapter_Science(Context context, List<Science.ResultlistEntity> newsList) {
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
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_science, null);
			holder = new ViewHolder();
			holder.ivAdapterScienceImageurl = (ImageView) convertView
					.findViewById(R.id.iv_adapter_science_imageurl);
			holder.tvAdapterScienceTitle = (TextView) convertView
					.findViewById(R.id.tv_adapter_science_title);
			holder.tvAdapterScienceCreatedate = (TextView) convertView
					.findViewById(R.id.tv_adapter_science_createdate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The date and the title are written when non-empty, and cleared otherwise.
		if (!TextUtils.isEmpty(datas.get(position).getCreatedate())) {
			holder.tvAdapterScienceCreatedate.setText(getTimeShort(datas.get(position).getCreatedate(), context));
		} else {
			holder.tvAdapterScienceCreatedate.setText("");
		}
		if (!TextUtils.isEmpty(datas.get(position).getTitle())) {
			holder.tvAdapterScienceTitle.setText(datas.get(position).getTitle());
		} else {
			holder.tvAdapterScienceTitle.setText("");
		}
		// The image URL is Constants.POPULA_IMGAE with the item's imageurl appended as is; through
		// string concatenation, a null imageurl becomes the text "null".
		ImageLoader.getInstance().displayImage(Constants.POPULA_IMGAE+ datas.get(position).getImageurl(),
				holder.ivAdapterScienceImageurl);
		return convertView;
	}

	static class ViewHolder {
		public ImageView ivAdapterScienceImageurl;
		public TextView tvAdapterScienceTitle;
		public TextView tvAdapterScienceCreatedate;
	}
	
	/**
	 * Parses the timestamp once with its time and once as a date only. The date-only value is
	 * midnight of that day, so subtracting now and dividing by a day's milliseconds gives 0 for
	 * any time today. Example: created today at 08:00 with now at 15:00 gives -15 hours, which
	 * truncates to 0 days; earlier days give -1 or less and keep the full format.
	 */
	public String getTimeShort( String currentTime,Context context) {  
        String timesamp = currentTime;  
        Date strtodate = Common.getDate(timesamp, "yyyy-MM-dd HH:mm:ss");  
        Date enddate = Common.getDate(timesamp, "yyyy-MM-dd");  
        Date Today=new Date((System.currentTimeMillis()));  
  
        // 与当前时间相差的天数
        long getdays = (enddate.getTime() - (Today.getTime())) / (1000 * 60 * 60 * 24);  
        int getDays2 = (int) getdays;  
  
        SimpleDateFormat Simp = new SimpleDateFormat("HH:mm");  
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
  
        String sd = "";
        String today = "";
        String the_day = "";

        // Both outputs come from the full parse, so the hour and minute are kept while the seconds
        // are dropped.
        sd = Simp.format(strtodate);
        today = sd;
        the_day =  simple.format(strtodate);
		if (getDays2 == 0) {
			the_day = "今天"+"  " + today;
		}
  
        return  the_day;
    }
}
