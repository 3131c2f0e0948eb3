/*
 * Wraps a transparent-styled Dialog that shows the dialog_barcode_local layout in the centre of
 * the window. The layout's finish button dismisses the dialog, and callers open and close it
 * through show and dismiss.
 */
package com.evtevo.hiconicsdoctor.user.InfoRegister.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evtevo.cdmanager.R;

public class BarCodeDialog {
	Activity mActivity;
	Dialog dialog;

	public BarCodeDialog(Activity mActivity) {
		this.mActivity = mActivity;
		dialog = new Dialog(mActivity, R.style.Transparent);
		View rootContent = LayoutInflater.from(mActivity).inflate(R.layout.dialog_barcode_local, null);

		// The layout must contain idBtnFinish, because the listener is set on the found view
		// without a null check.
		View btnFinish = rootContent.findViewById(R.id.idBtnFinish);
		btnFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		dialog.setContentView(rootContent);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
