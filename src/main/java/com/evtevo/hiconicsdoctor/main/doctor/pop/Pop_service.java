package com.evtevo.hiconicsdoctor.main.doctor.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.doctor.model.Basecode;

import java.util.List;

/**
 * 找医生页面的服务筛选弹窗，列出服务包类型
 */
public class Pop_service extends PopupWindow {
	private Context context;
	private List<Basecode.ResultListEntity> dataList;
	private ListView lv_pop;
	private ServiceAdapter mAdapter;

	public Pop_service(Context context, List<Basecode.ResultListEntity> list) {
		super(context);
		this.context = context;
		this.dataList = list;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_doctor_filter, null);
		lv_pop = (ListView) view.findViewById(R.id.lv_pop_filter);
		mAdapter = new ServiceAdapter();
		lv_pop.setAdapter(mAdapter);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	/**
	 * 换上新的服务类型列表
	 */
	public void refresh(List<Basecode.ResultListEntity> list) {
		this.dataList = list;
		mAdapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		lv_pop.setOnItemClickListener(listener);
	}

	private class ServiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pop_doctor_filter_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_pop_filter_name)).setText(dataList.get(position).getFullName());
			return convertView;
		}
	}
}
