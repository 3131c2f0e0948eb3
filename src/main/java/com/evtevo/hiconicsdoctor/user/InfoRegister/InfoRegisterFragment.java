/*
 * Runs the barcode registration screen. The user enters a sample barcode either by scanning, where
 * a QR activity returns it, or by typing it. The user must tick the use agreement, and if the
 * logged-in account has no phone number, must first bind one with an SMS code. mCurBarCode is the
 * state both input modes write and checkBarCode reads, and curKey decides which mode may write it.
 * A Timer ticking once a second feeds clockHandler, which counts the get-code button down. An
 * event listener finishes the host activity when the barcode success event arrives, and onFinish
 * cancels the timer and unregisters that listener.
 */
package com.evtevo.hiconicsdoctor.user.InfoRegister;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.PickerViewHelper;
import com.evtevo.hiconicsdoctor.common.util.TopbarUtil;
import com.evtevo.hiconicsdoctor.common.widget.LoadingDialog;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.main.about.Activity_About_Us;
import com.evtevo.hiconicsdoctor.main.device.activity.Activity_QR;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.InfoRegister.widget.BarCodeDialog;
import com.evtevo.hiconicsdoctor.user.info.Activity_Login;
import com.evtevo.hiconicsdoctor.user.info.model.Exist;
import com.evtevo.library.base.ActivityHelper;
import com.evtevo.library.base.BaseFragment;
import com.evtevo.library.module.HekangUser.UserFramework;
import com.evtevo.library.module.HekangUser.UserRepertory;
import com.evtevo.library.module.HekangUser.model.Base;
import com.evtevo.library.module.HekangUser.model.User;
import com.evtevo.library.module.http.Params;
import com.evtevo.framework.util.KeyBoardUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The view fields are bound by ButterKnife in onCreateView, so they are null before that call and
 * every helper below assumes it has run.
 */
public class InfoRegisterFragment extends BaseFragment {

    /**
     * These are the barcode input modes held in curKey: KEY_SCAN fills mCurBarCode from the
     * scanner result, KEY_HAND from the text field.
     */
    private static final int KEY_SCAN = 0;
    private static final int KEY_HAND = 1;
    /**
     * This is the request code passed to startActivityForResult for the scanner; onActivityResult
     * does not compare against it and branches on the result code instead.
     */
    private final int REQUEST = 0;
    @BindView(R.id.idHandMovement)
    TextView idHandMovement;
    @BindView(R.id.idHandMovementEdit)
    EditText idHandMovementEdit;
    @BindView(R.id.idScan)
    TextView idScan;
    @BindView(R.id.idScanBtn)
    TextView idScanBtn;
    @BindView(R.id.idScrollView)
    ScrollView idScrollView;
    @BindView(R.id.idEtPhone)
    EditText idEtPhone;
    @BindView(R.id.idEtCode)
    EditText idEtCode;
    @BindView(R.id.idBtnGetCode)
    Button idBtnGetCode;
    @BindView(R.id.idStatusText)
    TextView idStatusText;
    @BindView(R.id.idPhoneLayout)
    LinearLayout idPhoneLayout;
    /**
     * The spacer below the form is shown only while the soft keyboard is up, giving the scroll
     * view room to bring the phone fields above the keyboard.
     */
    @BindView(R.id.idScrollViewBottom)
    View idScrollViewBottom;
    @BindView(R.id.idStatusNoPhoneText)
    TextView idStatusNoPhoneText;
    @BindView(R.id.idCheckUseAgreement)
    CheckBox idCheckUseAgreement;
    @BindView(R.id.idUseAgreement)
    TextView idUseAgreement;
    @BindView(R.id.idBtnNext)
    Button idBtnNext;
    BarCodeDialog dialog;
    EventManager.EventListener registerInfoSuccessListener;
    /**
     * This is the barcode that checkBarCode submits; it is null until a scan result arrives or
     * text is typed in hand mode, and changeType resets it to null on every real mode switch.
     */
    private String mCurBarCode = null;
    private int curKey = KEY_SCAN;
    /**
     * Set true in initUserPhone when the cached account already has a phone number.
     */
    private boolean isPhoneAble;
    private boolean isAgreeAble;
    /**
     * Set once the server accepts the barcode in checkBarCode.
     */
    private boolean isBarCodeAble;
    private User user;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // root is inherited from BaseFragment; binding must follow inflation because ButterKnife
        // looks up the annotated ids inside this view.
        root = layoutInflater.inflate(R.layout.fragment_info_regist, viewGroup, false);
        dialog = new BarCodeDialog(mActivity);
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TopbarUtil.showTitle(mActivity, "条码号登记");
        TopbarUtil.back(mActivity);
        loadingDialog = new LoadingDialog(mActivity);

        // initEditState forces the phone layout visible, then initUserPhone hides it when the
        // account already has a number; swapping the two calls would leave it always visible.
        initEditState();

        initUserPhone();

        PickerViewHelper.init(getActivity());

        initEvent();
    }

    private void initEvent() {
        // Finishes the host activity when the barcode success event is broadcast; the listener is
        // kept in a field so onFinish can unregister the same instance.
        registerInfoSuccessListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String event, Object... obj) {
                mActivity.finish();
            }
        };
        EventManager.registerEventListener(Constants.event_barcode_success, registerInfoSuccessListener);
    }

    @Override
    public void onFinish() {
        // Cancels any running countdown so no further ticks reach clockHandler after the fragment
        // ends, then detaches the listener registered in initEvent.
        if (timerClock != null) {
            timerClock.purge();
            timerClock.cancel();
            timerClock = null;
        }
        EventManager.unregisterEventListener(registerInfoSuccessListener);
        super.onFinish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * With no cached user nothing changes here, so the phone layout stays visible as set by
     * initEditState and isPhoneAble stays false.
     */
    private void initUserPhone() {
        user = UserRepertory.getUser();
        if (user != null) {
            String phone = user.getPhonenum();
            if (TextUtils.isEmpty(phone)) {
                idPhoneLayout.setVisibility(View.VISIBLE);
                idStatusNoPhoneText.setVisibility(View.GONE);
            } else {
                idPhoneLayout.setVisibility(View.GONE);
                idStatusNoPhoneText.setVisibility(View.INVISIBLE);
                isPhoneAble = true;
            }
        }
    }

    private void initEditState() {
        idPhoneLayout.setVisibility(View.VISIBLE);
        // Reacts only while the phone layout is shown and the barcode field is not focused, so
        // typing a barcode never scrolls the view down to the phone fields.
        KeyBoardUtils.observeSoftKeyboard(getActivity(), new KeyBoardUtils.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                if (idPhoneLayout.getVisibility() != View.VISIBLE)
                    return;
                if (idHandMovementEdit.hasFocus())
                    return;
                if (visible) {
                    idScrollViewBottom.setVisibility(View.VISIBLE);
                    // The 10 ms delay lets the newly visible spacer be laid out before its Y
                    // position is read for the scroll.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            idScrollView.scrollTo(0, (int) idScrollViewBottom.getY());
                        }
                    }, 10);
                } else {
                    idScrollViewBottom.setVisibility(View.GONE);
                }
            }
        });

        idHandMovementEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing counts only in hand mode. changeType clears the field while curKey still
                // holds the old mode, so this watcher ignores that programmatic clear.
                if (curKey == KEY_HAND) {
                    mCurBarCode = editable.toString();
                }
            }
        });

        idEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @OnClick({R.id.idEtPhone, R.id.idEtCode, R.id.idScanBtn, R.id.idHandMovementEdit, R.id.idScan, R.id.idHandMovement,
            R.id.idBarCode, R.id.idBtnGetCode, R.id.idCheckUseAgreement, R.id.idUseAgreement, R.id.idBtnNext})
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.idScan:
                changeType(KEY_SCAN);
                break;
            case R.id.idHandMovement:
                changeType(KEY_HAND);
                break;
            case R.id.idScanBtn:
                Intent intent = new Intent(mActivity, Activity_QR.class);
                intent.putExtra("source","InfoRegisterFragment");
                startActivityForResult(intent, REQUEST);
                break;
            case R.id.idBarCode:
                dialog.show();
                break;
            case R.id.idBtnGetCode:
                getCode();
                break;
            case R.id.idUseAgreement:
                Intent i = new Intent(mActivity, Activity_About_Us.class);
                i.putExtra("type", 2);
                startActivity(i);
                break;
            case R.id.idBtnNext:
                // Next requires the agreement box. An account without a phone binds one first
                // through bandPhone, which calls checkBarCode itself on success. With no cached
                // user, the check runs directly and takes the phone from the input field.
                if (!idCheckUseAgreement.isChecked()) {
                    toastShort("下一步必须同意使用协议");
                    return;
                }
                if (user != null && TextUtils.isEmpty(user.getPhonenum())) {
                    /* 用户没有手机号时，需要先用手机号和验证码绑定 */
                    bandPhone();
                } else {
                    checkBarCode();
                }
                break;
        }
    }

    /**
     * Validates an 11-digit number, starts the countdown, then asks the server whether the number
     * is already registered before any SMS is requested. For example, an empty field or a 7-digit
     * entry stops at a toast and no countdown starts.
     */
    private void getCode() {
        final String phone = idEtPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            toastShort("手机号码不能为空");
            return;
        }
        if (!TextUtils.isEmpty(phone) && phone.length() != 11) {
            toastShort("手机号码为11位");
            return;
        }
        //启动验证码获取倒计时
        doTimerTask();
        if (phone.length() == 11) {
            Http http = new Http(mActivity);
            AjaxParams params = new AjaxParams();
            params.put("source", "30");
            params.put("phonenum", phone);
            params.put("channel", "900");
            //判断手机号码是否已经存在
            http.get(Constants.URL + "/uums/rapi/v1/user/exist", params, new AjaxCallBack<Exist>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The button is disabled for the existence check and re-enabled when it
                    // returns. The nested code request disables it again, so it stays off until
                    // the countdown reaches 0 or a failure calls stopTimerTask.
                    idBtnGetCode.setEnabled(false);
                    loadingDialog.show();
                }

                @Override
                public void onSuccess(Exist exist) {
                    idBtnGetCode.setEnabled(true);
                    loadingDialog.dismiss();
                    if (exist != null) {
                        // Ret 2 means the number already has an account. The login flag is cleared
                        // and the stored preferences are wiped except the saved phone, which is
                        // read first and written back after the clear. The push alias is then
                        // reset, userChange is broadcast, the user is logged out and sent to the
                        // login screen, and this activity finishes.
                        if (exist.getRet() == 2) {
                            Toast.makeText(mActivity,
                                    "当前手机号码已存在，请用手机号重新登录", Toast.LENGTH_LONG)
                                    .show();
                            App.setLogin(false);
                            // 清空用户偏好设置，只保留手机号
                            SharedPreferences preferences = mActivity
                                    .getSharedPreferences("hiconicsdoctor_release_user.prefs",
                                            Context.MODE_PRIVATE
                                    );
                            String PHONE = preferences.getString("hiconicsdoctor_phone", "");
                            preferences.edit().clear().commit();
                            preferences.edit().putString("hiconicsdoctor_phone", PHONE).commit();
                            JPushInterface.setAlias(mActivity, preferences.getString("hiconicsdoctor_uuid", ""), null);
                            EventManager.sendEvent("userChange", "");
                            UserRepertory.loginOut();
                            Intent intent = new Intent(mActivity, Activity_Login.class);
                            startActivity(intent);
                            mActivity.finish();
                            //当前账户不存在则获取验证码
                        } else if (exist.getRet() == 0) {
                            //获取验证码
                            UserFramework.getCode(phone, false, new com.evtevo.library.module.http.Callback<Base>() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    idBtnGetCode.setEnabled(false);
                                    idStatusText.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onSuccess(Base base, String json) {
                                    idStatusText.setVisibility(View.VISIBLE);
                                    idStatusText.setText("手机验证码已发送，请注意查收！");
                                }

                                @Override
                                public void onFailure(String msg) {
                                    // If the SMS request fails, the countdown stops and the button
                                    // offers to resend.
                                    stopTimerTask();
                                    idBtnGetCode.setText("重新发送");
                                    idBtnGetCode.setEnabled(true);
                                }
                            });
                        } else {
                            // Any other ret value ends the countdown and shows the server's
                            // message.
                            stopTimerTask();
                            Toast.makeText(mActivity, exist.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // A failed existence check ends the countdown so the button can be pressed
                    // again.
                    loadingDialog.dismiss();
                    stopTimerTask();
                }
            }, Exist.class, true);
        }
    }

    /**
     * Binds a phone to an account that has none. It validates an 11-digit number and a 6-digit
     * code, then posts them with the user's uuid. On success it broadcasts the profile-change
     * events, updates the cached user's phone and hides the phone section. It then continues to
     * checkBarCode, which now reads the number from user.
     */
    private void bandPhone() {
        new com.evtevo.library.module.http.Http();
        final String phone = idEtPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            toastShort("手机号码不能为空");
            return;
        }
        if (!TextUtils.isEmpty(phone) && phone.length() != 11) {
            toastShort("手机号码为11位");
            return;
        }

        String code = idEtCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            toastShort("验证码不能为空");
            return;
        }
        if (!TextUtils.isEmpty(code) && code.length() != 6) {
            toastShort("验证码为6位");
            return;
        }

        Params params = Params.newIntance();
        params.put("source", "30");
        params.put("uuid", UserRepertory.getUserUuid());
        params.put("phonenum", phone);
        params.put("authcode", code);
        params.put("version", "V2");
        com.evtevo.library.module.http.Http.post("/rshms/rapi/v1/user/update", params, Base.class, new com.evtevo.library.module.http.Callback<Base>() {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onSuccess(Base base, String json) {
                loadingDialog.dismiss();
                EventManager.sendEvent("userInfoModify");
                EventManager.sendEvent("userChange");
                EventManager.sendEvent("TabChange", 3);
                if (user != null)
                    user.setPhonenum(phone);
                // USER_PHONE (the gene list) follows the bound number too
                UserFramework.getUser();
                idPhoneLayout.setVisibility(View.GONE);
                idStatusNoPhoneText.setVisibility(View.INVISIBLE);
                checkBarCode();
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Copies the barcode into a final local so the success callback forwards exactly the value
     * that was checked, even if mCurBarCode changes during the request.
     */
    private void checkBarCode() {
        final String barcode = mCurBarCode;

        if (TextUtils.isEmpty(barcode)) {
            toastShort("条形码不能为空");
            return;
        }

        // The account's own number takes precedence; the input field is used only when the account
        // has none or no user is cached.
        String phone;
        if (user != null && !TextUtils.isEmpty(user.getPhonenum())) {
            phone = user.getPhonenum();
        } else {
            phone = idEtPhone.getText().toString();
        }
        if (TextUtils.isEmpty(phone)) {
            toastShort("手机号码不能为空");
            return;
        }
        if (!TextUtils.isEmpty(phone) && phone.length() != 11) {
            toastShort("手机号码为11位");
            return;
        }

        Params params = Params.newIntance();
        params.put("source", "30");
        params.put("phone", phone);
        params.put("barcode", barcode);
        params.put("token", UserRepertory.getUserToken());
        com.evtevo.library.module.http.Http.post("/rshms/rapi/v1/gene/barcode/check", params, Base.class, new com.evtevo.library.module.http.Callback<Base>() {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onSuccess(Base base, String json) {
                loadingDialog.dismiss();
                isBarCodeAble = true;

                // On acceptance, the barcode is handed to RegisterEditFragment in a new activity.
                // This activity is not finished here; the listener from initEvent finishes it when
                // the success event arrives.
                Intent intent = ActivityHelper.newFragmentActivityIntent(RegisterEditFragment.class);
                intent.putExtra("barcode", barcode);
                ActivityHelper.startActivity(intent);
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * Countdown state is shared by doTimerTask, clockHandler, stopTimerTask and onFinish;
     * timerClock is null whenever no countdown runs.
     */
    private Timer timerClock;
    private int init_second = 60;

    /**
     * Restarts from 60 and replaces any running timer, so pressing get-code twice never leaves two
     * timers ticking. The task runs on the Timer's own thread and only posts message 1, leaving
     * all view changes to clockHandler.
     */
    private void doTimerTask() {
        init_second = 60;
        if (timerClock != null) {
            timerClock.purge();
            timerClock.cancel();
            timerClock = null;
        }
        TimerTask taskClock = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                clockHandler.sendMessage(message);
            }
        };
        timerClock = new Timer();
        timerClock.schedule(taskClock, 0, 1000);
    }

    /**
     * Handles each tick on the Looper of the thread that created the fragment. The first tick
     * fires immediately and shows 60s. The 61st tick shows 0s, which is replaced at once by the
     * retry text; it also re-enables the button and cancels the timer. init_second then ends at -1
     * until doTimerTask resets it.
     */
    private Handler clockHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    idBtnGetCode.setText(init_second + "s");
                    if (init_second == 0) {
                        idBtnGetCode.setText("重新获取");
                        idBtnGetCode.setEnabled(true);
                        if (timerClock != null) {
                            timerClock.purge();
                            timerClock.cancel();
                            timerClock = null;
                        }
                    }
                    init_second--;
                    break;
            }
        }
    };

    /**
     * Stops the countdown early and restores the button. init_second is left as is because
     * doTimerTask resets it before the next run.
     */
    private void stopTimerTask() {
        if (timerClock != null) {
            timerClock.purge();
            timerClock.cancel();
            timerClock = null;
        }
        idBtnGetCode.setText("重新获取");
        idBtnGetCode.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on result code 0 with non-null data; the scanned text under "data" becomes the
        // barcode and the scan button's label.
        switch (resultCode) {
            case 0:
                if (data != null) {
                    mCurBarCode = data.getStringExtra("data");
                    idScanBtn.setText(mCurBarCode);
                    d("test", "mCurBarCode: " + mCurBarCode);
                }
                break;
        }
    }

    /**
     * Selecting the mode that is already active returns early so an entered or scanned barcode is
     * kept. Otherwise the barcode is cleared, the other input is hidden and the chosen tab is
     * tinted with the green button color. curKey is updated last, after the field clear.
     */
    private void changeType(int key) {
        if (key == KEY_SCAN) {
            if (curKey == KEY_SCAN)
                return;
            mCurBarCode = null;

            idScanBtn.setText("点击扫一扫条码号");

            idScanBtn.setVisibility(View.VISIBLE);
            idHandMovementEdit.setVisibility(View.GONE);
            idScan.setTextColor(getResources().getColor(R.color.btn_green_color_normal));
            idHandMovement.setTextColor(getResources().getColor(R.color.text_color_main));
        } else if (key == KEY_HAND) {
            if (curKey == KEY_HAND)
                return;
            mCurBarCode = null;
            idHandMovementEdit.setText("");

            idHandMovementEdit.setVisibility(View.VISIBLE);
            idScanBtn.setVisibility(View.GONE);

            idHandMovement.setTextColor(getResources().getColor(R.color.btn_green_color_normal));
            idScan.setTextColor(getResources().getColor(R.color.text_color_main));
        }
        curKey = key;
    }
}
