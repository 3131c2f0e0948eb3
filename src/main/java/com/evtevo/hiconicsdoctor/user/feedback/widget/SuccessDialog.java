/*
 * Shows a fixed dialog after feedback is submitted, with a single back button that ends the flow.
 * The constructor inflates the layout, wires the button, shows the dialog and centres its window.
 * Pressing back dismisses the dialog, finishes the owning activity and sends the
 * "FEEDBACK_ADD_TAG" event through EventManager, so other screens can react.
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
import com.evtevo.hiconicsdoctor.manage.event.EventManager;

/**
 * 意见反馈提交成功
 */
public class SuccessDialog {

    public SuccessDialog(final Activity mActivity) {
        this.mActivity = mActivity;
        ad = new Dialog(mActivity, R.style.Transparent);
        // Back and outside touches are ignored, so the back button is the only exit.
        ad.setCancelable(false);
        ad.setCanceledOnTouchOutside(false);//禁用对话框外点击关闭
        View rootContent = LayoutInflater.from(mActivity).inflate(R.layout.dialog_success, null);
        tvContent = (TextView) rootContent.findViewById(R.id.tvContent);
        idTvBack = (TextView) rootContent.findViewById(R.id.idTvBack);
        idTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is dismiss, finish, then send the event. The event is still sent while
                // the activity is finishing.
                ad.dismiss();
                mActivity.finish();
                EventManager.sendEvent("FEEDBACK_ADD_TAG");
            }
        });
        ad.setContentView(rootContent);
        ad.show();
        // The window is read after show(); only its gravity changes, and the attributes are
        // reapplied as they were.
        Window window = ad.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    /**
     * These are assigned in the constructor. setContent and show/dismiss rely on them being
     * non-null.
     */
    Dialog ad;
    Activity mActivity;
    TextView tvContent, idTvBack;

    public void dismiss() {
        ad.dismiss();
    }

    public void show() {
        ad.show();
    }

}
