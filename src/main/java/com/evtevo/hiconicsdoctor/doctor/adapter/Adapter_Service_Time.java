/*
 * Binds a list of business-period settings to list rows, each showing a name and two time ranges,
 * with a "- - -" placeholder where a range has no start time. getView inflates a row only when no
 * recycled view is given and caches its child views in a ViewHolder stored as the view's tag. It
 * also sets which decorations show by position: a header block on the first row, a consulting
 * block on the last row, and a divider on every row except the last.
 */
package com.evtevo.hiconicsdoctor.doctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.doctor.model.BusinessPeriod;

import java.util.List;

public class Adapter_Service_Time extends BaseAdapter {
	/**
	 * Rows come straight from this list, held by reference, so getCount and getView read its
	 * current contents at each call.
	 */
	private List<BusinessPeriod.ResultEntity.SettingEntity> setting;
	private Context context;

	public Adapter_Service_Time(
			Context context,
			List<BusinessPeriod.ResultEntity.SettingEntity> setting) {
		this.context = context;
		this.setting = setting;
	}

	@Override
	public int getCount() {
		return setting.size();
	}

	@Override
	public Object getItem(int position) {
		return setting.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow row order rather than identifying a
		// particular setting.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// children are looked up once; otherwise the cached holder is taken from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_service_time, null);
			holder.llAdapterServiceTimeLinear = (LinearLayout) convertView
					.findViewById(R.id.ll_adapter_service_time_linear);
			holder.tvAdapterServiceTimeName = (TextView) convertView
					.findViewById(R.id.tv_adapter_service_time_name);
			holder.tvAdapterServiceTimeStartTime = (TextView) convertView
					.findViewById(R.id.tv_adapter_service_time_startTime);
			holder.tvAdapterServiceTimeEndTime = (TextView) convertView
					.findViewById(R.id.tv_adapter_service_time_endTime);
			holder.tvAdapterServiceTimeConsulting = (LinearLayout) convertView
					.findViewById(R.id.tv_adapter_service_time_consulting);
			holder.adapter_service_time_view = convertView
					.findViewById(R.id.adapter_service_time_view);
			// The tag is what lets the else branch below skip the findViewById lookups for
			// recycled rows.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvAdapterServiceTimeName.setText(setting.get(position)
				.getName());
		// Only the start time is tested; if it is present, the end time is appended as is. For
		// example, "08:00" and "12:00" give "08:00 - 12:00".
		if (!TextUtils.isEmpty(setting.get(position).getStartTime1())) {
			holder.tvAdapterServiceTimeStartTime.setText(setting
					.get(position).getStartTime1()
					+ " - "
					+ setting.get(position).getEndTime1());
		} else {
			holder.tvAdapterServiceTimeStartTime.setText("- - -");
		}
		// The second range follows the same rule as the first but goes into the view held as the
		// end-time field.
		if (!TextUtils.isEmpty(setting.get(position).getStartTime2())) {
			holder.tvAdapterServiceTimeEndTime.setText(setting.get(
					position).getStartTime2()
					+ " - " + setting.get(position).getEndTime2());
		} else {
			holder.tvAdapterServiceTimeEndTime.setText("- - -");
		}
		// Both branches set visibility because a recycled row may come from another position and
		// would otherwise keep that position's state. With a single item, position 0 is both first
		// and last, so it shows both the header and the consulting block.
		if (position == 0) {
			holder.llAdapterServiceTimeLinear
					.setVisibility(View.VISIBLE);
		} else {
			holder.llAdapterServiceTimeLinear
					.setVisibility(View.GONE);
		}
		// 最后一个隐藏线。
		if (position == setting.size() - 1) {
			holder.tvAdapterServiceTimeConsulting
					.setVisibility(View.VISIBLE);
			holder.adapter_service_time_view
					.setVisibility(View.GONE);
		} else {
			holder.tvAdapterServiceTimeConsulting.setVisibility(View.GONE);
			holder.adapter_service_time_view.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows can be bound without repeated lookups.
	 */
	static class ViewHolder {
		private LinearLayout llAdapterServiceTimeLinear;
		private TextView tvAdapterServiceTimeName;
		private TextView tvAdapterServiceTimeStartTime;
		private TextView tvAdapterServiceTimeEndTime;
		private LinearLayout tvAdapterServiceTimeConsulting;
		private View adapter_service_time_view;
	}
}
