/*
 * Shows a confirmation dialog over an activity as soon as the object is built, and lets the user
 * either stay or close that activity. The constructor inflates the layout, sets up the window and
 * wires both buttons. Cancel only dismisses the dialog. OK dismisses it and finishes the owning
 * activity. setContent replaces the message, and show and dismiss reopen or close the same Dialog
 * instance.
 */
package com.evtevo.hiconicsdoctor.user.feedback.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtevo.cdmanager.R;

public class LeaveDialog {

    /**
     * The constructor already calls show(), so the dialog is visible on return; callers only need
     * setContent for the message.
     */
    public LeaveDialog(final Activity mActivity) {
        this.mActivity = mActivity;
        ad = new Dialog(mActivity, R.style.Transparent);
        // Neither the back key nor outside touches close the dialog, so the two buttons are the
        // only way out.
        ad.setCancelable(false);
        ad.setCanceledOnTouchOutside(false);//禁用对话框外点击关闭
        View rootContent = LayoutInflater.from(mActivity).inflate(R.layout.dialog_leave, null);
        tvContent = (TextView) rootContent.findViewById(R.id.tvContent);
        tvCacel = (TextView) rootContent.findViewById(R.id.tvCacel);
        tvOk = (TextView) rootContent.findViewById(R.id.tvOk);
        ad.setContentView(rootContent);
        ad.show();

        // The window is read after show(); it is centred, and its existing attributes are written
        // back unchanged.
        Window window = ad.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        tvCacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before finish() keeps the dialog window from outliving the activity
                // it is attached to.
                ad.dismiss();
                mActivity.finish();
            }
        });
    }

    public void setContent(String content){
        tvContent.setText(content);
    }

    /**
     * All these are set once in the constructor and reused by every later call.
     */
    Dialog ad;
    Activity mActivity;
    TextView tvContent, tvCacel, tvOk;

    public void dismiss() {
        ad.dismiss();
    }

    public void show() {
        ad.show();
    }

}
