/*
 * Shows a list of items in a full-width popup that is only as tall as its content, where
 * subclasses supply just the label for each item through name. The constructor inflates the layout
 * and wires one adapter over dataList. refresh swaps that list and notifies the adapter, and row
 * clicks go to the listener set on the inner ListView.
 */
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
import java.util.List;

/**
 * 找医生页面的筛选弹窗，每一项显示它的名称
 */
public abstract class Pop_filter<T> extends PopupWindow {
	private Context context;
	private List<T> dataList;
	private ListView lv_pop;
	private FilterAdapter mAdapter;

	Pop_filter(Context context, List<T> list) {
		super(context);
		this.context = context;
		this.dataList = list;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_doctor_filter, null);
		lv_pop = (ListView) view.findViewById(R.id.lv_pop_filter);
		mAdapter = new FilterAdapter();
		lv_pop.setAdapter(mAdapter);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background is set so that taps outside can dismiss the popup; it is fully
		// transparent, so only the list shows.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	/**
	 * 换上新的列表
	 */
	public void refresh(List<T> list) {
		// The list is taken as given, not copied, and must not be null, since getCount calls size
		// on it.
		this.dataList = list;
		mAdapter.notifyDataSetChanged();
	}

	abstract String name(T item);

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		lv_pop.setOnItemClickListener(listener);
	}

	private class FilterAdapter extends BaseAdapter {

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
			// Rows are recycled: a new one is inflated only when the ListView has none to reuse,
			// and its text is reset every time.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pop_doctor_filter_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_pop_filter_name)).setText(name(dataList.get(position)));
			return convertView;
		}
	}
}
