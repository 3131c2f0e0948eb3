/*
 * A popup window that lists strings in a ListView and reports which row was tapped. The
 * constructor builds the list, the background and a width of 250 density-independent pixels.
 * setArraysList fills the rows and wires taps so the popup closes before the listener from
 * setOnItemClickListener gets the row position. showAsDropDown places it under an anchor, shifted
 * sideways.
 */
package com.evtevo.hiconicsdoctor.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evtevo.cdmanager.R;

/**
 * 自定义的对话框
 */
public class MyDefinedMenu extends PopupWindow {
	private ListView popList;
	private Context context;
	private OnItemClickListener listener;
	private DisplayMetrics display;

	public MyDefinedMenu(Context context) {
		super(context);
		this.context = context;
		display = context.getResources().getDisplayMetrics();
		Drawable divider = context.getResources().getDrawable(R.color.list_space);
		popList = new ListView(context);
		popList.setCacheColorHint(Color.TRANSPARENT);
		popList.setDivider(divider);
		popList.setDividerHeight(1);
		Drawable backgroud = context.getResources().getDrawable(R.drawable.popup);
		setBackgroundDrawable(backgroud);
		setContentView(popList);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Width scales by screen density: at density 2.0 the popup is 500 pixels wide.
		setWidth((int)(250 * display.density));
		setFocusable(true);
	}
	
	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
	}

	public void setArraysList(String[] data) {
		popList.setAdapter(new ArrayAdapter<String>(context, R.layout.no_data, data));
		popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is closed first, so the listener runs after dismissal;
				// setOnItemClickListener must have been called before any row is tapped.
				dismiss();
				listener.onItemClick(MyDefinedMenu.this, position);
			}
			});
	}
	
	/**
	 * 设置点击对话框列表事件的监听
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void showAsDropDown(View anchor) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.returned);
		int imagewidth = bitmap.getWidth();
		System.out.println("imagewidth : " + imagewidth);
		// The x offset is half of the screen width minus 500 density-scaled pixels; for example,
		// 1080 pixels wide at density 2.0 gives (1080 - 1000) / 2 = 40.
		super.showAsDropDown(anchor, (int)(display.widthPixels - 500 * display.density) / 2, 0);
	}

	public interface OnItemClickListener {
		void onItemClick(MyDefinedMenu dialog, int position);
	}

}
