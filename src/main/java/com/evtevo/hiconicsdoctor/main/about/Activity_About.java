/*
 * Shows the About screen with the installed version name and, after a version query to the server,
 * an update marker when the server reports a newer version. onClick dispatches by view id to the
 * About Us page with type 1 or 2, the feedback screen, the back action or the version action. The
 * version action reuses the last query result held in mVersion. It opens the update screen or
 * shows an up-to-date dialog, and queries again if no result has arrived yet.
 */
package com.evtevo.hiconicsdoctor.main.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.AppUtils;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.VersionUtils;
import com.evtevo.hiconicsdoctor.main.about.model.Version;
import com.evtevo.hiconicsdoctor.manage.Version.Activity_Version;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.feedback.CustomActivity;

/**
 * 关于医生
 *
 */
public class Activity_About extends BaseActivity {

    private TextView whole_top_text;
    /**
     * Stays null until a non-null response arrives; while it is null, a version click queries
     * again instead of acting.
     */
    private Version mVersion;
    private String currentVersion = "";
    private TextView tv_current_version;
    private LinearLayout layout_updata_tag; // 更新标志
    private ProgressBar pb_version_update; //  查询版本更新
    private int click_id = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
        whole_top_text.setText(R.string.respect_text);
        layout_updata_tag = (LinearLayout) findViewById(R.id.with_respect_linea);

        tv_current_version = (TextView) findViewById(R.id.with_respect_v);
        // Also the local side of every version comparison, after its 'v' characters are removed:
        // v3.2 is compared as 3.2.
        currentVersion = AppUtils.getVersionName(mActivity);
        tv_current_version.setText(currentVersion);
        pb_version_update = (ProgressBar) findViewById(R.id.pb_version_update);

        // Runs on every creation, so the update marker reflects the server as soon as the screen
        // opens.
        checkVersion();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {

            // 关于我们
            case R.id.with_respect_about:
                Intent intent = new Intent(Activity_About.this, Activity_About_Us.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;

            // 服务条款
            case R.id.with_respect_agreement:
                Intent intent1 = new Intent(Activity_About.this, Activity_About_Us.class);
                intent1.putExtra("type", 2);
                startActivity(intent1);
                break;

            // version
            case R.id.with_respect_version:
                if(null != mVersion){
                    VerUpdate(mVersion);
                }else{
                    checkVersion();
                }
                break;

            // 意见反馈
            case R.id.with_respect_feedback:
                Intent mIntent = new Intent(Activity_About.this, CustomActivity.class);
                startActivity(mIntent);
                break;
            case R.id.whole_top_back:
                // 返回按钮
                finish();
                // Only the on-screen back button plays this slide animation; the system back key
                // goes through onBackPressed without it.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;

        }

    }

    /**
     * The progress bar is shown in onStart and hidden in both onSuccess and onFailure, so it does
     * not stay visible after either outcome.
     */
    private void checkVersion() {
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");

        http.get(Constants.URL + "/mc/rapi/v1/mobileapp/version", params, new AjaxCallBack<Version>() {
            @Override
            public void onStart() {
                super.onStart();
                pb_version_update.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Version version) {
                super.onSuccess(version);
                if (null != version) {
                    // An empty version string leaves the marker unchanged, but the response is
                    // still stored in mVersion for the version click.
                    if (!TextUtils.isEmpty(version.getVersion())) {
                        if (VersionUtils.isUpdata(currentVersion.replace("v", ""), version.getVersion())) {
                            layout_updata_tag.setVisibility(View.VISIBLE);
                        } else {
                            layout_updata_tag.setVisibility(View.GONE);
                        }

                    }
                    mVersion = version;
                }
                // 恢复底部状态
                pb_version_update.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                toastShort(R.string.check_network_failed);
                // 恢复底部状态
                pb_version_update.setVisibility(View.GONE);
            }
        }, Version.class);

    }

    /**
     * Opens the update screen with the Version as an extra when the server version is newer. A
     * null Version, a null version string or no newer version shows the up-to-date dialog instead,
     * titled with the installed version name.
     */
    protected void VerUpdate(Version version) {
        if (version != null && version.getVersion() != null) {
            if (VersionUtils.isUpdata(currentVersion.replace("v", ""), version.getVersion())) {
                Intent intent1 = new Intent(this, Activity_Version.class);
                intent1.putExtra("version", version);
                startActivity(intent1);
            } else {
                new AlertDialog.Builder(this).setTitle(getString(R.string.version_name, currentVersion)).setMessage(R.string.alert_isNewest_message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The OK button does nothing beyond letting the dialog close.
                                return;
                            }
                        }).show();
            }
        } else {
            new AlertDialog.Builder(this).setTitle(getString(R.string.version_name, currentVersion)).setMessage(R.string.alert_isNewest_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    }).show();
        }
    }
}
