/*
 * Shows a list of week entries and puts a check mark on each one whose id appears in a
 * comma-separated period string. The constructor applies that string to the flags on the given
 * entries. The adapter keeps the same list reference, so the caller's objects carry the selection
 * afterwards. getView reuses row views through a ViewHolder, shows the header only on the first
 * row, and hides the divider only on the last row.
 */
package com.evtevo.hiconicsdoctor.user.reminder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.user.reminder.model.WeekList;

import java.util.List;

public class Adapter_Repeat extends BaseAdapter {
	private Context context;
	private List<WeekList> WeekList;

	/**
	 * Ids are matched with exact string equality after splitting on commas. For example, "1,3"
	 * selects entries with ids "1" and "3", but "1, 3" yields " 3", which matches nothing. Flags
	 * are only ever set to true here, never cleared. A null or empty period leaves every entry as
	 * it was.
	 */
	public Adapter_Repeat(Context context, List<WeekList> weekList, String period) {
		this.context = context;
		WeekList = weekList;

		if (!TextUtils.isEmpty(period)) {
			String[] sourceStrArray = period.split(",");
			for (int i = 0; i < sourceStrArray.length; i++) {
				for (int k = 0; k < weekList.size(); k++) {
					if (sourceStrArray[i].equals(weekList.get(k).getId())) {
						weekList.get(k).setSelected(true);
					}
				}
			}

		}
	}

	@Override
	public int getCount() {
		return WeekList.size();
	}

	@Override
	public Object getItem(int position) {
		return WeekList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once; a recycled row gets its
		// cached holder back from the tag.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.adapter_repeat, null);
			holder = new ViewHolder();
			holder.llAdapterRepeatHead = (LinearLayout) convertView.findViewById(R.id.ll_adapter_repeat_head);
			holder.tvAdapterRepeatName = (TextView) convertView.findViewById(R.id.tv_adapter_repeat_name);
			holder.ivAdapterRepeatPitch = (ImageView) convertView.findViewById(R.id.iv_adapter_repeat_pitch);
			holder.adapterRepeatView = convertView.findViewById(R.id.adapter_repeat_view);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches are needed because a recycled row keeps whatever visibility it had when it
		// showed a different position.
		if (position == 0) {
			holder.llAdapterRepeatHead.setVisibility(View.VISIBLE);
		} else {
			holder.llAdapterRepeatHead.setVisibility(View.GONE);
		}
		holder.tvAdapterRepeatName.setText(WeekList.get(position).getName());
		if (WeekList.get(position).getSelected()) {
			holder.ivAdapterRepeatPitch.setVisibility(View.VISIBLE);
		} else {
			holder.ivAdapterRepeatPitch.setVisibility(View.GONE);
		}

		// The divider is hidden on the last row only; for a list of 7 entries that is position 6.
		if (WeekList.size() - 1 == position) {
			holder.adapterRepeatView.setVisibility(View.GONE);
		} else {
			holder.adapterRepeatView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so that findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		private LinearLayout llAdapterRepeatHead;
		private TextView tvAdapterRepeatName;
		private ImageView ivAdapterRepeatPitch;
		private View adapterRepeatView;
	}
}
