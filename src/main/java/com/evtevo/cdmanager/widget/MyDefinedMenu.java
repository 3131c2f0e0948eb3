/*
 * Popup menu that shows a list of strings in a ListView, 250 density-independent units wide,
 * dropped below an anchor view. The constructor builds the list content and the background.
 * setArraysList fills the list and wires its clicks. A click dismisses the popup before reporting
 * the clicked position to the listener given to setOnItemClickListener.
 */
package com.evtevo.cdmanager.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evtevo.cdmanager.R;

public class MyDefinedMenu extends PopupWindow {
	private Context context;
	private DisplayMetrics display;
	private ListView popList;
	private OnItemClickListener listener;

	public MyDefinedMenu(Context context) {
		super(context);

		this.context = context;
		display = context.getResources().getDisplayMetrics();

		Drawable deaver = context.getResources().getDrawable(R.color.list_space);

		popList = new ListView(context);
		// A transparent cache hint keeps the list from painting a solid colour over the popup
		// background while it scrolls.
		popList.setCacheColorHint(0x00000000);
		popList.setDivider(deaver);
		popList.setDividerHeight(1);

		Drawable bg = context.getResources().getDrawable(R.drawable.popup);
		this.setBackgroundDrawable(bg);

		this.setContentView(popList);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Width in pixels is 250 scaled by screen density; showAsDropDown uses the same figure for
		// its offset.
		this.setWidth((int) (display.density * 250));
		this.setFocusable(true);
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
	}

	public void setArraysList(String[] list) {
		ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(context,
				R.layout.no_data, list);
		popList.setAdapter(arrayadapter);
		popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dismiss();
				// The listener is called after dismiss, with the index of the row in the array
				// passed to setArraysList.
				listener.onItemClick(MyDefinedMenu.this, position);
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void showAsDropDown(View parent) {
		super.showAsDropDown(parent,
				(int) (display.widthPixels - 250 * display.density) / 2, 0);
	}

	public interface OnItemClickListener {
		void onItemClick(MyDefinedMenu men, int position);
	}

}
