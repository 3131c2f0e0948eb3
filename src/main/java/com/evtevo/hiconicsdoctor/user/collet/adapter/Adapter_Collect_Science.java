/*
 * Binds collected science entries to rows that show a formatted collect time, the title and an
 * image loaded through ImageLoader. getView inflates a row once and keeps its three views in a
 * ViewHolder stored as the row's tag, so a recycled row skips findViewById. The adapter reads the
 * list it was given directly, so changes the owner makes to that list appear after
 * notifyDataSetChanged.
 */
package com.evtevo.hiconicsdoctor.user.collet.adapter;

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
import com.evtevo.hiconicsdoctor.science.model.Science;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Adapter_Collect_Science extends BaseAdapter {

	private Context context;
	private List<Science.ResultlistEntity> datas;

	public Adapter_Collect_Science(Context context,List<Science.ResultlistEntity> newsList) {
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
		// Ids are row positions, so an item's id changes when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_collect_science,null);
			holder = new ViewHolder(); 
			holder.tvAdapterCollectScienceTime = (TextView) convertView.findViewById(R.id.tv_adapter_collect_science_time);
			holder.ivAdapterCollectSciencePeriod = (ImageView) convertView.findViewById(R.id.iv_adapter_collect_science_period);
			holder.tvAdapterCollectScienceTitle = (TextView) convertView.findViewById(R.id.tv_adapter_collect_science_title);
			 convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Text is set only when the value is non-empty; otherwise it is cleared so a recycled
		// row does not keep the previous item's time or title.
		if (!TextUtils.isEmpty(datas.get(position).getCollectDate())) {
			holder.tvAdapterCollectScienceTime.setText(getTimeShort(datas.get(position).getCollectDate(),context));
		} else {
			holder.tvAdapterCollectScienceTime.setText("");
		}

		if (!TextUtils.isEmpty(datas.get(position).getTitle())) {
			holder.tvAdapterCollectScienceTitle.setText(datas.get(position).getTitle());
		} else {
			holder.tvAdapterCollectScienceTitle.setText("");
		}
		
		// This runs for every row, recycled ones included, so each image request uses the url of
		// the row's current item.
		ImageLoader.getInstance().displayImage(datas.get(position).getImageUrl(), holder.ivAdapterCollectSciencePeriod);
		
		return convertView;
	}
	
	/**
	 * The collect time is parsed twice: with the full pattern for the text that is shown, and with
	 * the date-only pattern for the day count.
	 */
	public String getTimeShort(String currentTime,Context context) {

		   Date strtodate = Common.getDate(currentTime, "yyyy-MM-dd HH:mm:ss");  
		   
		   Date enddate = Common.getDate(currentTime, "yyyy-MM-dd");
		   Date Today = new Date(System.currentTimeMillis());
		   
		   // The difference is divided into whole days and truncated toward zero. For an enddate
		   // 15 hours before now, -15/24 gives 0 and the text becomes the 今天 prefix plus HH:mm.
		   // For one 30 hours before now, the result is -1 and the full yyyy-MM-dd HH:mm text is
		   // returned.
		   int days = (int) ((enddate.getTime() - Today.getTime()) / ( 24 * 3600 * 1000));

		   SimpleDateFormat Simp = new SimpleDateFormat(
		     "HH:mm");
	   
		   SimpleDateFormat simple = new SimpleDateFormat(
		     "yyyy-MM-dd HH:mm");

		   String today = Simp.format(strtodate);
		   
		   String the_day =simple.format(strtodate);
	   

		   if (days == 0) {
		    the_day = "今天  " + today;
		    return the_day;
		   } else {
			   return the_day;
		   }
	  }
	
	/**
	 * Holds a row's three views so getView looks them up once per inflated row.
	 */
	static class ViewHolder { 
		public TextView tvAdapterCollectScienceTitle;
		public ImageView ivAdapterCollectSciencePeriod;
		public TextView tvAdapterCollectScienceTime;
	 }

}
