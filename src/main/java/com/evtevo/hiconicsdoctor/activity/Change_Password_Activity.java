/*
 * Changes the account password after local checks on the old, new and confirmation fields.
 * submitChange runs a fixed chain of checks and stops at the first failure with a marked field or
 * a hint. Only when every check passes and the new and confirmation values match does it digest
 * and sign both passwords and send them, with the stored uuid, through a fresh PasswordUpdateTask.
 * A mismatch shows expiredView instead, which is hidden again when a request goes out.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.model.Passwd_Update;
import com.evtevo.hiconicsdoctor.net.DigestUtil;
import com.evtevo.hiconicsdoctor.net.SignUtil;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.util.ToastUtil;

public class Change_Password_Activity extends Activity {

    EditText newPasswordEdit;
    SharedPreferences prefs;
    //修改密码
    PasswordUpdateTask updateTask;
    //对话框
    ProgressDialog progressDialog;
    //警告
    private TextView expiredView;
    //确认密码
    EditText confirmPasswordEdit;
    private EditText oldPasswordEdit;

    private TextView titleView;

    private TextWatcher newPasswordWatcher = new NewPasswordWatcher(this);
    private TextWatcher confirmPasswordWatcher = new ConfirmPasswordWatcher(this);

    private void submitChange()
    {
        // The task and dialog are created on every tap, before validation, replacing the instances
        // held in the fields even when the checks then fail.
        updateTask = new PasswordUpdateTask(Change_Password_Activity.this);

        progressDialog = new ProgressDialog(Change_Password_Activity.this);
        progressDialog.setMessage(getString(R.string.saving_data));
        progressDialog.setOnDismissListener(new PasswordDismissListener(this));

        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();

        // Checks run in order and the first failure wins: old empty, old under 6, new empty, new
        // under 6, new rejected by Common.hasKongge, then the match. For example, an old value of
        // "abc" stops at the second check with the minimum-length hint.
        if (oldPassword.length() <= 0) {
            // Mark the old password field as invalid
            ToastUtil.markInvalid(Change_Password_Activity.this,
                    oldPasswordEdit);
            ToastUtil.showHint(Change_Password_Activity.this,
                    R.string.password_error_formal);
        } else if (oldPassword.length() < 6) {
            // Ensure passwords meet minimum length requirements
            ToastUtil.markInvalid(Change_Password_Activity.this,
                    oldPasswordEdit);
            ToastUtil.showHint(Change_Password_Activity.this,
                    R.string.user_password_error_formal);
        } else if (newPassword.length() <= 0) {
            // Mark the new password field as invalid
            ToastUtil.markInvalid(Change_Password_Activity.this,
                    newPasswordEdit);
            ToastUtil.showHint(Change_Password_Activity.this,
                    R.string.password_error_formal);
        } else if (newPassword.length() < 6) {
            // Ensure passwords meet minimum length requirements
            ToastUtil.markInvalid(Change_Password_Activity.this,
                    newPasswordEdit);
            ToastUtil.showHint(Change_Password_Activity.this,
                    R.string.user_password_error_formal);
        } else if (!Common.hasKongge(newPasswordEdit.getText().toString())) {
            // Ensure the new password has no spaces
            Toast.makeText(Change_Password_Activity.this, "新密码不能有空格",
                    Toast.LENGTH_SHORT).show();
        } else if (newPassword.equals(confirmPassword)) {
            // The dialog is shown only on this path, after all checks have passed.
            progressDialog.show();
            expiredView.setVisibility(View.GONE);

            // A missing uuid falls back to an empty string; unlike the other screens, no token is
            // sent with this request.
            String uuid = prefs.getString("hiconicsdoctor_uuid", "");

            Passwd_Update info = new Passwd_Update();
            info.source = "30";
            info.uuid = uuid;
            // Both old and new passwords go through the same pipeline, DigestUtil.digest and then
            // SignUtil.sign, before being put in the request.
            String password = SignUtil
                    .sign(DigestUtil.digest(newPassword));
            info.password = password;
            String o_password = SignUtil
                    .sign(DigestUtil.digest(oldPassword));
            info.opassword = o_password;

            updateTask.execute(info);
        } else {
            // Reached only when all field checks pass but the new and confirmation values differ;
            // the warning stays visible until a later successful submit hides it.
            expiredView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whole_top_back:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.change_password_save:
                submitChange();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_activity);

        // Same preferences file as the other screens; uuid is read from it at submit time, not
        // cached.
        prefs = getSharedPreferences("hiconicsdoctor.prefs", 0);

        titleView = (TextView) findViewById(R.id.whole_top_text);
        titleView.setText(R.string.modify_password_text);

        oldPasswordEdit = (EditText) findViewById(R.id.change_password_edit);
        newPasswordEdit = (EditText) findViewById(R.id.change_new_password);
        // The confirmation field is the view with id change_password_lose_time.
        confirmPasswordEdit = (EditText) findViewById(R.id.change_password_lose_time);
        expiredView = (TextView) findViewById(R.id.change_password_expired);

        newPasswordEdit.addTextChangedListener(newPasswordWatcher);
        confirmPasswordEdit.addTextChangedListener(confirmPasswordWatcher);

    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.b.a(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.a.b.b(this);
    }

}
