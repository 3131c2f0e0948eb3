/*
 * Resets a forgotten password in two steps: the user requests an auth code for a phone number,
 * then submits that code with a new password typed twice. requestAuthCode sends the phone, a
 * timestamp and a signature over both through AuthCodeTask. submitReset checks the inputs and
 * sends a Reset through ResetPasswordTask behind a progress dialog. The canSend flag gates both
 * buttons; while it is zero, each tap only shows statusMessage. startCountdown runs CountdownTask
 * once per second on a Timer, which onDestroy cancels.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.evtevo.hiconicsdoctor.model.Exist;
import com.evtevo.hiconicsdoctor.model.Forget_Authcode;
import com.evtevo.hiconicsdoctor.model.Reset;
import com.evtevo.hiconicsdoctor.net.DigestUtil;
import com.evtevo.hiconicsdoctor.net.SignUtil;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Forgot_Password_Activity extends Activity implements View.OnClickListener{
	EditText phoneInput, newPasswordInput, confirmInput;
	private EditText codeInput;
    TextView sentHint;
    private TextView mismatchView;
    Button getCodeButton;
    private TextView titleView;
    String phone;
    private AuthCodeTask authCodeTask;
    CheckExistTask existTask;
    private TimerTask countdownTask;
    ResetPasswordTask resetTask;
    /**
     * Null until the first countdown starts, and replaced each time the countdown restarts.
     */
    Timer countdownTimer;
    
    ProgressDialog loadingDialog;

    /**
     * Seconds left in the countdown, starting at 60.
     */
    int countdownSeconds = 60;
    /**
     * Taps on the get-code and save buttons go ahead only while this is nonzero; it starts at 1.
     */
    int canSend = 1;

    SharedPreferences prefs;

    private TextWatcher phoneWatcher = new PhoneTextWatcher2(this);
    private TextWatcher newPasswordWatcher = new NewPasswordTextWatcher(this);
    private TextWatcher confirmWatcher = new ConfirmTextWatcher(this);

    /**
     * The text that is toasted instead of acting when canSend is 0.
     */
    String statusMessage;

    Handler timerHandler = new TimerHandler(this);

    /**
     * Check whether the phone number exists in the system
     */
    final void checkPhoneExists() {
        // The dialog is created and given its dismiss listener, but this method does not show it.
        // The request uses the phone value last stored in the phone field rather than the input
        // box, and sends an empty channel.
        this.loadingDialog = new ProgressDialog(this);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        
        this.loadingDialog.setOnDismissListener(new ExistDismissListener2(this));

        this.existTask = new CheckExistTask(this);
        Exist exist = new Exist();
        exist.source = "30";
        exist.phonenum = phone;
        exist.channel = "";
        this.existTask.execute(new Exist[] { exist });
    }

    /**
     * Start the countdown for requesting Auth Code
     */
    final void startCountdown() {
        // Cancelling the previous timer first keeps only one countdown running when a code is
        // requested again.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        countdownTask = new CountdownTask(this);
        countdownTimer = new Timer();
        // The first tick runs at once, then every 1000 ms on the Timer's own background thread.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Gives 14 digits, the hour on the 24-hour clock.
     */
    public String currentTimestamp() {
        // Formats with the device's default locale and time zone.
        SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss");
        return formater.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Request an authentication code from the server
     */
    public void requestAuthCode() {
        phone = phoneInput.getText().toString();
        authCodeTask = new AuthCodeTask(this);
        Forget_Authcode Forget_authcodeInfo = new Forget_Authcode();
        Forget_authcodeInfo.source = "30";
        Forget_authcodeInfo.phone = phone;
        // The timestamp is computed once and reused in the signature, so the timestamp that is
        // sent and the sig always describe the same instant.
        Forget_authcodeInfo.timestamp = currentTimestamp();
        // The signed text is the phone and the timestamp joined by a vertical bar, passed through
        // SignUtil.sign and then DigestUtil.digest.
        Forget_authcodeInfo.sig = DigestUtil.digest(SignUtil.sign(phone+"|"+Forget_authcodeInfo.timestamp));
        this.authCodeTask.execute(new Forget_Authcode[] { Forget_authcodeInfo });
        
        }
    

    /**
     * Reset password, uses asynchronous task
     */
    public void submitReset() {
        // Each check stops at the first failure and shows one message; nothing is sent unless
        // every check passes.
        phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();

        String password = newPasswordInput.getText().toString();
        String confirm = confirmInput.getText().toString();

        // The mismatch check comes first, so unequal passwords only show mismatchView, whatever
        // else is wrong.
        if (password.equals(confirm)) {
            if (code.length() == 0) {
                ToastUtil.showMessage(this, R.string.enter_code_text);
            } else if (password.length() == 0) {
            	ToastUtil.markError(this, newPasswordInput);
                ToastUtil.showMessage(this, R.string.password_error_formal);
            }else if(password.length() < 6) {
            	ToastUtil.markError(this, newPasswordInput);
                ToastUtil.showMessage(this, R.string.user_password_error_formal);
            }else if(password.length() > 12) {
            	ToastUtil.markError(this, newPasswordInput);
                ToastUtil.showMessage(this, R.string.user_password_error_formal);
            } else if (confirm.length() == 0) {
            	ToastUtil.markError(this, confirmInput);
                ToastUtil.showMessage(this, R.string.password_error_formal);
            } else if(!Common.hasKongge(newPasswordInput.getText().toString())){
            	Toast.makeText(Forgot_Password_Activity.this, "新密码不能有空格", Toast.LENGTH_SHORT).show();
            }else {
                // Hides a mismatch message left over from an earlier attempt.
                mismatchView.setVisibility(View.GONE);

                this.loadingDialog = new ProgressDialog(this);
                this.loadingDialog.setCanceledOnTouchOutside(false);
                this.loadingDialog.setMessage(getString(R.string.passwd_reset_loading));
                this.loadingDialog
                        .setOnDismissListener(new ResetDismissListener(this));                
                
                this.loadingDialog.show();

                this.resetTask = new ResetPasswordTask(this);
                Reset reset = new Reset();
                reset.source = "30";
                reset.phone = phone;
                reset.authcode = code;
                reset.newPswd = password;
                // The request carries the phone as typed, the code and the new password.
                this.resetTask.execute(new Reset[] { reset });
                
            }
        } else {
            mismatchView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();// back button
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        super.onBackPressed();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.whole_top_back:
            this.finish();
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            break;
        case R.id.forgot_password_get_code:
            // The same gate is applied to the save button below.
            if (canSend == 0) {
                Toast.makeText(Forgot_Password_Activity.this, statusMessage, Toast.LENGTH_SHORT)
                        .show();
                break;
            } else {
                requestAuthCode();
            }
            break;
        case R.id.forgot_password_save:
            if (canSend == 0) {
                Toast.makeText(Forgot_Password_Activity.this, statusMessage, Toast.LENGTH_SHORT)
                        .show();
                break;
            } else {
                submitReset();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.forgot_password);
        prefs = this.getSharedPreferences("hiconicsdoctor.prefs",
                Context.MODE_PRIVATE);
        titleView = (TextView) findViewById(R.id.whole_top_text);
        titleView.setText(R.string.forget_password_text);
        phoneInput = (EditText) findViewById(R.id.forgot_password_phone);
        getCodeButton = (Button) findViewById(R.id.forgot_password_get_code);
        codeInput = (EditText) findViewById(R.id.forgot_password_code);
        newPasswordInput = (EditText) findViewById(R.id.forgot_password_new);
        confirmInput = (EditText) findViewById(R.id.forgot_password_lose);
        sentHint = (TextView) findViewById(R.id.forgot_password_sent);
        mismatchView = (TextView) findViewById(R.id.forgot_password_notmatch);

        phoneInput.addTextChangedListener(this.phoneWatcher);
        newPasswordInput.addTextChangedListener(this.newPasswordWatcher);
        confirmInput.addTextChangedListener(this.confirmWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its task no longer runs after the activity is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }
}
