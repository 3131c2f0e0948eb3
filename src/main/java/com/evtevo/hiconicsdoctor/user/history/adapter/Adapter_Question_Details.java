/*
 * Adapter that turns a list of image address strings into rows holding one ImageView each, and
 * hands every address to Universal Image Loader's shared instance to load.
 */
package com.evtevo.hiconicsdoctor.user.history.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtevo.cdmanager.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 提问详情的图片
 */
public class Adapter_Question_Details extends BaseAdapter {

	private List<String> images;
	private Context context;

	/**
	 * Keeps the caller's list itself, not a copy, and it must not be null, because getCount calls
	 * size() on it.
	 */
	public Adapter_Question_Details(List<String> images, Context context) {
		this.images = images;
		this.context = context;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; displayImage is called for every position, so the row's
		// ImageView is always pointed at the current address.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.question_details_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.question_details_item_image);
		ImageLoader.getInstance().displayImage(images.get(position), image);
		return convertView;
	}
}
