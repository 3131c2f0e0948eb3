/*
 * Lets the user replace the account's phone number. The typed number must be exactly 11 characters
 * before a signed verification-code request is sent. The number and the entered code are then
 * submitted with the token and uuid stored in shared preferences. Requests run through task
 * objects (ExistTask, AuthcodeTask, ChangeMobileSaveTask) that are given this activity, and dialog
 * dismiss listeners, a Handler and a TimerTask also receive it so they can reach its fields. The
 * countdown timer lives here and is cancelled in onDestroy.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.model.Authcode;
import com.evtevo.hiconicsdoctor.model.Exist;
import com.evtevo.hiconicsdoctor.model.User_Update;
import com.evtevo.hiconicsdoctor.net.DigestUtil;
import com.evtevo.hiconicsdoctor.net.SignUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Change_Mobile_Activity extends Activity {

    EditText phoneEdit;
    String mobile;
    private EditText codeEdit;
    Button getCodeButton;
    //验证手机号
    ExistTask existTask;
    /**
     * Read by the get-code click: while true, no code is requested and a toast is shown instead.
     */
    boolean exists = false;
    //倒计时
    Timer timer;
    private TimerTask countdownTask;
    /**
     * Starts at 60; startCountdown does not reset it, so a restarted countdown goes on from the
     * current value.
     */
    int countdown = 60;
    //保存
    SharedPreferences prefs;
    ChangeMobileSaveTask saveTask;
    //对话框
    ProgressDialog progressDialog;
    //发送验证码
    private AuthcodeTask authcodeTask;

    private TextView titleView;

    /**
     * Built with this activity during field initialisation, before onCreate, which attaches it to
     * phoneEdit.
     */
    private TextWatcher phoneWatcher = new PhoneTextWatcher(this);

    //更改手机号
    private void submitChange(String phonenum)
    {
        // Reads the code field and the stored token and uuid, wraps them with the new number in a
        // User_Update and runs a fresh ChangeMobileSaveTask; the dialog is already showing when
        // execute is called.
        String token = "";
        String uuid = "";
        String code = "";

        code = codeEdit.getText().toString();

        saveTask = new ChangeMobileSaveTask(Change_Mobile_Activity.this);

        progressDialog = new ProgressDialog(Change_Mobile_Activity.this);
        progressDialog.setMessage(getString(R.string.saving_data));
        progressDialog.setOnDismissListener(new SaveDismissListener(this));
        progressDialog.show();

        // Missing keys fall back to an empty string, so the request is still sent, with an empty
        // token and uuid.
        token = prefs.getString("hiconicsdoctor_token", "");
        uuid = prefs.getString("hiconicsdoctor_uuid", "");

        User_Update info = new User_Update();
        info.source = "30";
        info.token = token;
        info.authcode = code;
        info.uuid = uuid;
        info.phonenum = phonenum;
        info.version = "2.0";

        saveTask.execute(info);
    }

    Handler handler = new ChangeMobileHandler(this);

    //倒计时
    final void startCountdown() {
        // Cancelling the old timer first means a repeated start leaves only one timer ticking, not
        // two.
        if (timer != null) {
            timer.cancel();
        }
        countdownTask = new CountdownTimerTask(this);
        timer = new Timer();
        // Delay 0 and period 1000 ms: the first tick runs at once, then one per second on the
        // Timer's own background thread.
        timer.schedule(countdownTask, 0, 1000);
    }

    final void checkExist() {
        progressDialog = new ProgressDialog(Change_Mobile_Activity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(new ExistDismissListener(this));

        // Uses whatever number is currently held in mobile, so mobile must be set from phoneEdit
        // before this is called.
        existTask = new ExistTask(Change_Mobile_Activity.this);

        Exist info = new Exist();
        info.source = "30";
        info.phonenum = mobile;
        info.channel = "";

        existTask.execute(info);
    }

    //发送验证码
    public void requestAuthcode() {
        authcodeTask = new AuthcodeTask(Change_Mobile_Activity.this);

        Authcode code = new Authcode();
        code.source = "30";
        code.phone = mobile;
        code.timestamp = currentTimestamp();
        // The signed input is the phone number, a '|' and the 14-digit timestamp, digested and
        // then signed; the same timestamp string travels in code.timestamp.
        String sig = SignUtil.sign(DigestUtil.digest(mobile + "|" + code.timestamp));
        code.sig = sig;

        authcodeTask.execute(code);
    }

    //当前时间
    public String currentTimestamp() {
        // yyyyMMddHHmmss gives a 14-digit local-time string with no separators; a new formatter is
        // made per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date now = new Date(System.currentTimeMillis());
        String date = sdf.format(now);
        return date;
    }

    //返回
    @Override
    public void onBackPressed() {
        finish();
        // Applied right after finish so the exit uses the slide-in-left/slide-out-right transition
        // instead of the default.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whole_top_back:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.change_mobile_save:
                mobile = phoneEdit.getText().toString();
                String code = codeEdit.getText().toString();
                // Saving needs exactly 11 characters in the phone field and a non-empty code; only
                // the length is checked, not the characters.
                if (mobile == null || mobile.length() != 11
                        || code == null || code.length() <= 0) {
                    Toast.makeText(Change_Mobile_Activity.this, "请输入手机号码！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    submitChange(mobile);
                }
                break;
            case R.id.change_mobile_get_code:
                // Check order: the existence flag first, then the 11-character length, and only
                // then is a code requested.
                if (exists) {
                    Toast.makeText(Change_Mobile_Activity.this, "用户已存在",
                            Toast.LENGTH_SHORT).show();
                } else {
                    mobile = phoneEdit.getText().toString();
                    if (mobile == null || mobile.length() != 11) {
                        Toast.makeText(Change_Mobile_Activity.this, "手机号码格式不正确",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        requestAuthcode();
                    }
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_mobile_activity);

        // Mode 0 is Context.MODE_PRIVATE; token and uuid are read from this file at submit time.
        prefs = getSharedPreferences("hiconicsdoctor.prefs", 0);

        titleView = (TextView) findViewById(R.id.whole_top_text);
        titleView.setText(R.string.modify_phone_text);

        phoneEdit = (EditText) findViewById(R.id.change_mobile_phone);
        codeEdit = (EditText) findViewById(R.id.change_mobile_code);
        getCodeButton = (Button) findViewById(R.id.change_mobile_get_code);

        phoneEdit.addTextChangedListener(phoneWatcher);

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

    @Override
    protected void onDestroy() {
        // The Timer thread is not bound to the activity's lifecycle, so it is cancelled here to
        // stop further ticks after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
