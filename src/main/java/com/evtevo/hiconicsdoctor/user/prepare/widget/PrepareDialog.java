/*
 * Shows a centered dialog as soon as it is constructed, with two text views whose text and click
 * handling callers set afterwards. The caller holds the instance and must call dismiss to close
 * it, because neither back press nor outside touches cancel it.
 */
package com.evtevo.hiconicsdoctor.user.prepare.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtevo.cdmanager.R;

public class PrepareDialog {

    Activity mActivity;
    Dialog ad;
    TextView tvContent;
    TextView tvResult;
    public PrepareDialog(Activity activity){
        this.mActivity =  activity;
        ad = new Dialog(activity, R.style.Transparent);
        ad.setCancelable(false);
        ad.setCanceledOnTouchOutside(false);

        View rootContent = LayoutInflater.from(activity).inflate(R.layout.dialog_prepare, null);
        tvContent = (TextView) rootContent.findViewById(R.id.tvContent);
        tvResult = (TextView) rootContent.findViewById(R.id.tvResult);
        ad.setContentView(rootContent);
        ad.show();
        // The window is read after show() and gravity is applied to it there; the fetched
        // attributes are written back unchanged.
        Window window = ad.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
    }
    public void setContent(String content){
        tvContent.setText(content);
    }

    public void setResult(String result){
        tvResult.setText(result);
    }

    public void setResultListener(View.OnClickListener listener){
        // A null listener leaves any earlier listener on tvResult in place.
        if(listener != null) {
            tvResult.setOnClickListener(listener);
        }
    }

    public void dismiss(){
        ad.dismiss();
    }
}
