/*
 * Wraps an Android Dialog that shows the dialog_loading layout centred on the screen, with the
 * Transparent style; callers pair show() with dismiss() around the work they wait on.
 */
package com.evtevo.hiconicsdoctor.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evtevo.cdmanager.R;

public class LoadingDialog {

	Activity mActivity;

	Dialog ad;
	
	public LoadingDialog(Activity activity) {
		super();
		mActivity = activity;
		
		ad = new Dialog(mActivity,R.style.Transparent);
		// With both cancel paths off, neither the back key nor a touch outside closes it, so only
		// dismiss() hides it.
		ad.setCancelable(false);
		ad.setCanceledOnTouchOutside(false);
		View mRootContent = LayoutInflater.from(mActivity).inflate(R.layout.dialog_loading, null);
		ad.setContentView(mRootContent);
		Window window = ad.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
	}
	
	public void show() {
		ad.show();
	}
	
	public void dismiss() {
		ad.dismiss();
	}
	
}
