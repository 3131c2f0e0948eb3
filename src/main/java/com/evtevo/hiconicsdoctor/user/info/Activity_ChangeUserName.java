/*
 * Screen for changing the signed-in user's name. onCreate reads a User passed in the intent extra
 * "user" and shows its current name as the hint of the input field. onClick handles back and save
 * by view id. save sends the entered name with stored token and uuid to the user update endpoint
 * and, on a non-null result, sends three change events and closes the screen.
 */
package com.evtevo.hiconicsdoctor.user.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.model.Result;
import com.evtevo.hiconicsdoctor.common.model.User;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;

public class Activity_ChangeUserName extends BaseActivity {

    private Button btn_change_userInfo_save;
    private EditText et_change_name;
    private User mUser;
    private ProgressBar pb_save_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_activity__change_user_name);
        // Null when the intent carries no "user" extra; it is only used for the hint below.
        mUser = (User) getIntent().getSerializableExtra("user");

        TextView tv_whole_top_center_text = (TextView) findViewById(R.id.whole_top_center_text);
        tv_whole_top_center_text.setText(R.string.modify_user_name_text);
        btn_change_userInfo_save = (Button) findViewById(R.id.btn_change_userInfo_save);
        et_change_name = (EditText) findViewById(R.id.et_change_name);
        pb_save_loading = (ProgressBar) findViewById(R.id.pb_save_loading);

        // Sets the old name as a hint, not as text, so the field starts empty and the user must
        // type a full new name before save accepts it.
        if (mUser != null) {
            et_change_name.setHint(mUser.getName());
        }
    }

    /**
     * Views with ids other than the two handled here are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.whole_top_back:
                finish();
                // Called right after finish so the closing screen slides out to the right instead
                // of using the default transition.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.btn_change_userInfo_save:
                save();
                break;
        }
    }

    private void save() {
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        // Token and uuid default to empty strings when nothing is stored, and the request is still
        // sent in that case.
        params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
        params.put("uuid", (String) SPUtils.get(mActivity, "hiconicsdoctor_uuid", ""));
        String newName = et_change_name.getText().toString();
        // Rejects null or zero-length input; whitespace such as " " passes this check and is sent
        // as the new name.
        if (!TextUtils.isEmpty(newName)) {
            params.put("name", newName);
            http.post(Constants.URL + "/rshms/rapi/v1/user/update", params, new AjaxCallBack<Result>() {


                @Override
                public void onStart() {
                    super.onStart();
                    // Hiding the button while the request runs keeps the user from sending a
                    // second update before this one answers.
                    btn_change_userInfo_save.setVisibility(View.GONE);
                    pb_save_loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(Result result) {
                    super.onSuccess(result);
                    btn_change_userInfo_save.setVisibility(View.VISIBLE);
                    pb_save_loading.setVisibility(View.GONE);
                    // A null result restores the button but leaves the screen open with no
                    // message.
                    if (result != null) {
                        toastLong(result.getMsg());
                        EventManager.sendEvent("userInfoModify");
                        EventManager.sendEvent("userChange");
                        EventManager.sendEvent("TabChange", 3);
                        // Closes without the slide animation used by the back button.
                        finish();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    btn_change_userInfo_save.setVisibility(View.VISIBLE);
                    pb_save_loading.setVisibility(View.GONE);
                    // Every failure shows the same network message, whatever errorNo and strMsg
                    // hold.
                    toastLong(getString(R.string.check_network_failed));
                }
            }, Result.class);
        } else {
            toastLong(getString(R.string.input_unAble_null));
        }

    }
}
