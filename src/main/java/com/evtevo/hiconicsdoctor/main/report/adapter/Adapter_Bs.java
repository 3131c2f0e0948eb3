/*
 * Supplies one list row per Bs_List entry, showing the bg value in mmol/L and the measurement
 * time. getView reuses row views through a ViewHolder kept in each view's tag, and currentTime
 * reformats a yyyyMMddHHmm string as yyyy-MM-dd HH:mm.
 */
package com.evtevo.hiconicsdoctor.main.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.common.model.info.Bs_List;
import com.evtevo.hiconicsdoctor.common.util.Common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @category 血糖测量列表适配器
 *
 */
public class Adapter_Bs extends BaseAdapter {
	private Context context;
	
	private List<Bs_List> list_bs;
	
	
	
	/**
	 * The list is kept by reference and getCount reads its size on every call, so it must not be
	 * null.
	 */
	public Adapter_Bs(Context context, List<Bs_List> list_bs) {
		this.context=context;
		this.list_bs=list_bs;
	}

	public int getCount() {
		return list_bs.size();
	}

	public Object getItem(int position) {
		return list_bs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its two TextViews are cached once; recycled rows take the
		// holder from their tag.
		if(convertView==null){
			LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.analysis_list_display, null);
			holder=new ViewHolder();
			holder.list_digital=(TextView) convertView.findViewById(R.id.list_display_digital);
			holder.list_date=(TextView) convertView.findViewById(R.id.list_display_date);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		
		//需要显示的数据
		holder.list_digital.setText(list_bs.get(position).bg+" mmol/L");
		
		// A null or empty datetime clears the date, so a recycled row never shows the previous
		// entry's time.
		if(list_bs.get(position).datetime!=null && list_bs.get(position).datetime.length()>0){
			holder.list_date.setText(currentTime(list_bs.get(position).datetime));
		}else{
			holder.list_date.setText("");
		}
		
		
		return convertView;
	}
	
	/**   转换时间  */
	 public   String currentTime(String longtime){
		
		// Expects 12 digits in yyyyMMddHHmm order and reformats them with dashes, a space and a
		// colon.
		Date date=Common.getDate(longtime,"yyyyMMddHHmm");
		
		SimpleDateFormat Simp=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String Time=Simp.format(date);
		 
		return  Time;
	 }
	
	
	
	static class ViewHolder {
		public TextView list_digital;		//数值
		public TextView list_date;			//日期
	}

}
