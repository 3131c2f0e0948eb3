/*
 * Runs a splash screen that shows an ad image, tries an automatic login from saved preferences and
 * then opens the main or guide screen. A 100 ms timer counts elapsed time in minMillis. It moves
 * on only once needLogin is true and more than delayMillis has passed, so the splash lasts at
 * least about 4.35 s even when login answers quickly. onResume calls initLogin, which either sets
 * needLogin after the delay or starts a password or WeChat login whose result handlers set it.
 * Login outcomes are written back through SaveInfo, App.setLogin and UserRepertory.
 */
package com.evtevo.hiconicsdoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.framework.util.L;
import com.evtevo.framework.util.ScreenUtils;
import com.evtevo.hiconicsdoctor.common.model.SocialLogin;
import com.evtevo.hiconicsdoctor.common.net.HttpGetTask;
import com.evtevo.hiconicsdoctor.common.ui.Activity_Guide;
import com.evtevo.hiconicsdoctor.common.util.AppUtils;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.manage.Ad.AdManage;
import com.evtevo.hiconicsdoctor.third.push.util.PushUtil;
import com.evtevo.library.module.HekangUser.model.Login;
import com.evtevo.library.module.HekangUser.UserRepertory;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Welcome extends BaseActivity {
    private Activity mActivity;
    private SharedPreferences aloneePrefs;
    private ImageView idIvWelcomeAd;
    /**
     * Minimum splash time. The timer compares it against minMillis, and initLogin also uses it as
     * the post delay.
     */
    private long delayMillis = 4350; //延迟时间 ms
    private Timer timer = new Timer();
    /**
     * Milliseconds counted by the timer, raised by 100 on each tick. After 44 ticks it reaches
     * 4400, the first value above 4350 that allows navigation.
     */
    private long minMillis = 0;
    /**
     * Despite its name, true means "ready to leave the splash". It is set once a login outcome is
     * known or the no-credentials delay has run out.
     */
    private boolean needLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ScreenUtils.noWindowBar(mActivity);
        setContentView(R.layout.welcome);
        // aloneePrefs holds only the guide flag read by checkGuide. prefs holds the saved
        // credentials that login reads and SaveInfo writes. prefs must be assigned here, before
        // onResume calls initLogin.
        aloneePrefs = getSharedPreferences("hiconicsdoctor_release_alone.prefs", Context.MODE_PRIVATE);
        prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE);
        MobclickAgent.openActivityDurationTrack(false);
        idIvWelcomeAd = (ImageView) findViewById(R.id.idIvWelcomeAd);
        idIvWelcomeAd.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        AdManage.getIntance().display(idIvWelcomeAd);
        AdManage.getIntance().cache(mActivity);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the UI thread.
                minMillis += 100;
                L.d("welcome", "minMillis: " + minMillis);
                // Both conditions are needed. If login finishes at 1 s, the tick at minMillis 4400
                // navigates; if it finishes at 6 s, the next tick after that navigates.
                if(needLogin && minMillis > delayMillis) {
                    // Clearing the flag and cancelling the timer keeps toMain from being queued
                    // twice. Nulling the field lets onDestroy skip the cancel.
                    needLogin = false;
                    timer.cancel();
                    timer = null;
                    // Starting an activity and finishing this one must happen on the UI thread, so
                    // the call is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toMain();
                        }
                    });
                }
            }
        };
        // The first run comes after 100 ms, then one run every 100 ms.
        timer.schedule(timerTask, 100, 100);
    }

    /**
     * Runs on every onResume, so each resume can start another login attempt or delayed post. With
     * neither a password nor a social type saved, no request is made and the wait alone releases
     * the splash.
     */
    private void initLogin() {
        String password = prefs.getString("hiconicsdoctor_pwd", "");
        String socialType = prefs.getString("socialType", "");
        if (TextUtils.isEmpty(password) && TextUtils.isEmpty(socialType)) {
            // The Handler is created on the UI thread here, so the runnable runs on the main
            // looper once delayMillis has passed.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    needLogin = true;
                }

            }, delayMillis);
        } else {
            login();
        }
    }

    /**
     * The empty body swallows the back key, so the splash cannot be left before navigation.
     */
    @Override
    public void onBackPressed() {
        //禁用返回键
    }

    /**
     * Parses the JPush extra string as JSON and returns its "k" field. The field is an empty
     * string when absent, and null is returned when the extra is empty or not valid JSON.
     */
    private String getExira(Bundle bundle) {
        String payload = bundle.getString(JPushInterface.EXTRA_EXTRA); //获取Extra

        if (!TextUtils.isEmpty(payload)) {
            try {
                JSONObject obj = new JSONObject(payload);
                String k = obj.optString("k");
                return k;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("欢迎页面");
        MobclickAgent.onResume(mActivity);
        initLogin();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("欢迎页面");
        MobclickAgent.onPause(mActivity);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Copied to a local because the timer thread may set the field to null between the check
        // and the cancel.
        Timer t = timer;
        if (t != null) {
            t.cancel();
        }
    }

    //尝试跳转到主页
    private void toMain() {
        Intent intent;

        // Main is chosen when this version's guide entry is recorded or guiding is off. Push
        // extras are forwarded only when the payload splits into parts. "a,b" gives two parts and
        // is forwarded, while a payload of only commas splits to an empty array and is not.
        if (checkGuide(mActivity) || !App.isGuide()) { //去主页
            intent = new Intent(mActivity, Activity_Main.class);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String payload = getExira(bundle);

                if (!TextUtils.isEmpty(payload)) {
                    String[] params = payload.split(",");
                    if (params.length > 0) {
                        intent.putExtras(bundle);
                    }
                }
            }
        } else { //去导航
            // Reached only when App.isGuide() was true above and no entry for this version was
            // found.
            if (App.isGuide()) {
                intent = new Intent(mActivity, Activity_Guide.class);
            } else {
                intent = new Intent(mActivity, Activity_Main.class);
            }
        }
        startActivity(intent);
        // The screen is finished so that the back key from the next screen does not return to the
        // splash.
        this.finish();
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * SHOW_GUIDE is a ';'-separated list of versionCode+"true" entries. With version code 12,
     * "11true;12true" matches and "11true" does not.
     */
    private boolean checkGuide(Context context) {
        String guide = aloneePrefs.getString("SHOW_GUIDE", "");
        if (!TextUtils.isEmpty(guide)) {
            String[] splits = guide.split(";");
            String tag = AppUtils.getVersionCode(this) + "true";
            for (int i = 0; i < splits.length; i++) {
                if (tag.equals(splits[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private SharedPreferences prefs;
    /**
     * Kept as fields so the asynchronous callbacks can read the values used for the request.
     */
    private String phone;
    private String pwd;

    // 登录
    private void login() {
        // A "weixin" social type takes the WeChat path, and any other value tries phone and
        // password. If either of those is empty, nothing is sent and needLogin stays false.
        String socialTypeMothod = prefs.getString("socialType", "");

        if ("weixin".equals(socialTypeMothod)) {
            socialLogin();
        } else {
            phone = prefs.getString("hiconicsdoctor_phone", "");
            pwd = prefs.getString("hiconicsdoctor_pwd", "");
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
                //登录
                Http http = new Http(this);
                AjaxParams params = new AjaxParams();
                params.put("source", "30");
                params.put("user", phone);
                params.put("password", pwd);
                params.put("role", "E");
                // The callback receives the response parsed as Login.class.
                http.get(Constants.URL + "/uums/rapi/v1/auth/rolelogin", params, new AjaxCallBack<Login>() {
                    @Override
                    public void onSuccess(Login result) {
                        if (result != null) {
                            // 登陆失败
                            if (result.getRet() != 0) {
                                SaveInfo(phone, "", "", "");
                                App.setLogin(false);
                                needLogin = true;
                                return;
                            }

                            SaveInfo(phone, pwd, result.getToken(), result.getUuid());
                            App.setLogin(true);
                            // The token and uuid are copied into the library's Login model, which
                            // is what UserRepertory stores.
                            com.evtevo.library.module.HekangUser.model.Login login = new com.evtevo.library.module.HekangUser.model.Login();
                            login.setToken(result.getToken());
                            login.setUuid(result.getUuid());
                            UserRepertory.setLogin(login);
                            //保存推送服务信息
                            PushUtil.sync(mActivity);
                            needLogin = true;
                        } else {
                            needLogin = true;
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        toastLong(getString(R.string.login_failed));
                        SaveInfo(phone, "", "", "");
                        App.setLogin(false);
                        needLogin = true;
                    }
                }, Login.class, true);
            }
        }
    }

    private void socialLogin() {
        SocialLoginTask task = new SocialLoginTask();
        SocialLogin model = new SocialLogin();
        // The only field sent is the saved unionid, used as the uid.
        model.setUid(prefs.getString("unionid", ""));

        task.execute(model);
    }

    /**
     * Each key is committed separately and synchronously. Empty strings overwrite earlier values,
     * which is how a failed login stops initLogin from retrying next time.
     */
    private void SaveInfo(String phoneStr, String pwdStr, String token, String uuid) {
        prefs.edit().putString("hiconicsdoctor_phone", phoneStr).commit();
        prefs.edit().putString("hiconicsdoctor_pwd", pwdStr).commit();
        prefs.edit().putString("hiconicsdoctor_token", token).commit();
        prefs.edit().putString("hiconicsdoctor_uuid", uuid).commit();
    }

    class SocialLoginTask extends AsyncTask<SocialLogin, Void, SocialLogin> {
        private boolean isfinish;
        private HttpGetTask task;

        /**
         * The guard makes repeat calls do nothing. It cancels both this task and the HttpGetTask
         * it runs.
         */
        public void Abort() {
            if (isCancelled() || isfinish) {
                return;
            }
            isfinish = true;
            cancel(true);
            if (task != null) {
                task.Abort();
            }
        }

        // 在执行实际的后台操作前， 被调用。
        @Override
        protected void onPreExecute() {
            isfinish = false;
        }

        // 将在onPreExecute 方法执行后马上执行，该方法运行在后台线程中。
        // 这里将主要负责执行那些很耗时的后台处理工作。可以调用 publishProgress方法来更新实时的任务进度。
        @Override
        protected SocialLogin doInBackground(SocialLogin... params) {
            SocialLogin model = params[0];
            // Kept in a field so Abort can stop the running request.
            task = new HttpGetTask(mActivity, model);
            SocialLogin result = (SocialLogin) task.doHttpRequest();
            return result;
        }

        // 在doInBackground 方法执行结束之 后在运行，并且运行在UI 线程当中 可以对UI
        // 空间进行设置
        @Override
        protected void onPostExecute(SocialLogin result) {
            // ret "0" means success. Phone and password are stored empty next to the new token and
            // uuid, and socialType is left in place, so the next launch takes the WeChat path
            // again.
            if (result != null && result.ret != null && result.ret.equals("0")) {
                SaveInfo("", "", result.token, result.uuid);
                App.setLogin(true);
                needLogin = true;
                com.evtevo.library.module.HekangUser.model.Login login = new com.evtevo.library.module.HekangUser.model.Login();
                login.setToken(result.token);
                login.setUuid(result.uuid);
                UserRepertory.setLogin(login);
            } else if (result != null && result.ret != null && result.ret.length() > 0 && !result.ret.equals("0")
                    && result.msg != null && result.msg.length() > 0) {
                if (result.ret.equals("1")) {
                    Toast.makeText(mActivity, "您的账号已和微信解绑，请重新登录授权", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, result.msg, Toast.LENGTH_SHORT).show();
                }
                SaveInfo("", "", "", "");
                App.setLogin(false);
                needLogin = true;
            } else {
                Toast.makeText(mActivity, getString(R.string.login_failed),
                    Toast.LENGTH_SHORT).show();
                SaveInfo("", "", "", "");
                App.setLogin(false);
                needLogin = true;
            }
        }
    }
}
