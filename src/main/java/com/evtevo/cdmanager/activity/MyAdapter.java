/*
 * Adapter for a checkbox list of diagnosis titles that tracks which ones are selected. mChecked
 * holds per-position state for redrawing rows, while history_list keeps the selected titles in the
 * order they were chosen and history_set stops duplicates. Each click updates both, so
 * history_list mirrors the checked boxes.
 */
package com.evtevo.cdmanager.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evtevo.cdmanager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class MyAdapter extends BaseAdapter {
	public List<String> history_list;
	/**
	 * Scratch list: a checked title is added here, copied into history_list through history_set,
	 * and cleared again in the same click.
	 */
	public List<String> list;
	public HashSet<String> history_set;
	List<Boolean> mChecked;

	boolean selected = false;

	Context context;
	String[] diagnosis_title;
	String history;

	public MyAdapter(String[] diagnosis_title, Context context, String history) {
		this.diagnosis_title = diagnosis_title;
		this.context = context;
		history_list = new ArrayList<String>();
		list = new ArrayList<String>();
		history_set = new HashSet<String>();
		// mChecked has one entry per title, starting checked only for titles found in history, and is
		// updated on every click.
		mChecked = new ArrayList<Boolean>();
		for (int i = 0; i < diagnosis_title.length; i++) {
			mChecked.add(false);
		}
		this.history = history;
		// For example, titles [A, B, C] with history "A,C" give mChecked [true, false, true] and
		// history_list [A, C]. Titles absent from history, and history entries absent from the
		// titles, are ignored.
		if (history != null && history.length() != 0) {
			// history is comma-separated. Each entry must match a title exactly.
			List<String> entries = Arrays.asList(history.split(","));
			for (int i = 0; i < diagnosis_title.length; i++) {
				if (entries.contains(diagnosis_title[i])) {
					mChecked.set(i, true);
					if (history_set.add(diagnosis_title[i])) {
						history_list.add(diagnosis_title[i]);
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return diagnosis_title.length;
	}

	/**
	 * Returns the position, not the title.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.disease_list, null);
			holder = new ViewHolder();
			holder.list_checkbox = (CheckBox) convertView.findViewById(R.id.disease_list_checkbox);
			holder.diagnosis_list_text = (TextView) convertView.findViewById(R.id.disease_list_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Title and checked state are applied on every getView, so a recycled view shows its
		// current position.
		holder.diagnosis_list_text.setText(diagnosis_title[position]);
		holder.list_checkbox.setChecked(mChecked.get(position));
		final int p = position;
		// A new listener is bound on each getView, so a recycled checkbox writes to its current
		// position p.
		holder.list_checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;

				// Checking B after the example above appends it, giving [A, C, B]. Unchecking
				// removes the title from both the list and the set.
				if (cb.isChecked()) {
					list.add(diagnosis_title[p]);

	                Iterator<String> iterator = list.iterator();
	                String history;
	                while (iterator.hasNext()) {
	                    history = iterator.next();
	                    if (history_set.add(history)) {
	                    	history_list.add(history);
	                    }
	                }
					list.clear();
				} else {
					history_list.remove(diagnosis_title[p]);
					history_set.remove(diagnosis_title[p]);
				}
				// Stored after the click so the state survives scrolling and view recycling.
				mChecked.set(p, cb.isChecked());
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public CheckBox list_checkbox;
		public TextView diagnosis_list_text;
	}
}
