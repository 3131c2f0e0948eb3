/*
 * Sends login, verification-code and profile requests to the paths in UserConstant. init must run
 * first; until then every public method returns silently. login posts hashed credentials and
 * stores the returned Login in UserRepertory, then getUser fetches the profile with that token and
 * uuid, stores it, saves the phone number and fires change events. Failures in login and getUser
 * are ignored, so callers see results only through those events or getCode's callback.
 */
package com.evtevo.library.module.HekangUser;

import android.content.Context;
import android.text.TextUtils;

import com.evtevo.library.event.EventManager;
import com.evtevo.library.module.HekangUser.model.Base;
import com.evtevo.library.module.HekangUser.model.Login;
import com.evtevo.library.module.HekangUser.model.User;
import com.evtevo.library.module.http.Callback;
import com.evtevo.library.module.http.Http;
import com.evtevo.library.module.http.Params;
import com.evtevo.hiconicsdoctor.common.net.Base64;
import com.evtevo.hiconicsdoctor.common.net.MD5;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserFramework {

    private static boolean isInit = false;
    /**
     * Sent as the source parameter in every request; empty until init.
     */
    private static String source = "";
    /**
     * Context for the preference write in getUser's success handler.
     */
    private static Context app = null;

    /**
     * Also passes the context to UserRepertory, whose saved-credential lookups need it.
     */
    public static void init(Context context, String appSource) {
        app = context;
        source = appSource;
        isInit = true;

        UserRepertory.init(app);
    }

    /**
     * If either argument is empty, both are replaced by the saved name and password; if those are
     * empty too, nothing is sent. The password goes out as Base64 of its MD5, not as plain text.
     */
    public static void login(String name, String password) {
        if (!isInit) return;

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            name = UserRepertory.getUserName();
            password = UserRepertory.getUserPassword();
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) return;

        Params params = Params.newIntance();

        // 应用唯一标识号
        params.put("source", source);
        // 用户名
        params.put("user", name);
        // 密码（base64(md5(cleantext)))
        params.put("password", Base64.encode(MD5.crypt(password)));
        // 角色类型
        params.put("role", "E");

        Http.post(UserConstant.Params_Login, params, Login.class,new Callback<Login>(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Login login, String msg) {
                // Stores the token and uuid that getUser reads before asking for the profile.
                UserRepertory.setLogin(login);
                // NOTE 必要请求
                UserFramework.getUser();
            }

            @Override
            public void onFailure(String ex) {
            }
        });
    }

    public static void login() {
        login(null, null);
    }

    /**
     * 获取验证码
     * @param phone
     */
    public static void getCode(String phone,boolean isForget, Callback<Base> callback){
        // No request is made and callback is never called when init has not run or phone is empty.
        if (!isInit) return;

        if (TextUtils.isEmpty(phone)) return;

        // 时间戳与签名须使用同一时刻
        String timestamp = getTimestamp();

        // The branches differ in endpoint and signing order: the normal branch sends
        // Base64(MD5(text)), the forget branch sends MD5(Base64(text)). Here text is phone, '|'
        // and timestamp, so phone 555 gives 555| followed by the 14 digits.
        if (!isForget) {
            Params params = Params.newIntance();
            // 应用唯一标识号
            params.put("source", source);
            // 用户名手机号
            params.put("phone", phone);
            //时间戳
            params.put("timestamp", timestamp);
            //签名
            params.put("sig", Base64.encode(MD5.crypt(phone+"|"+ timestamp)));
            // 版本
            params.put("version", "V2");

            Http.post(UserConstant.FORGER_AUTHCODE, params, Base.class, callback);
        } else {
            Params params = Params.newIntance();
            // 应用唯一标识号
            params.put("source", source);
            // 用户名手机号
            params.put("phone", phone);
            //时间戳
            params.put("timestamp", timestamp);
            //签名
            params.put("sig", MD5.crypt(Base64.encode(phone+"|"+ timestamp)));
            // 版本
            params.put("version", "V2");

            Http.post(UserConstant.FORGER_AUTHCODE_forget, params, Base.class, callback);
        }

    }

    public static void register() {
        if (!isInit) return;
    }

    public static void forget() {
        if (!isInit) return;
    }

    /**
     * Token and uuid come from UserRepertory and are null until a Login is stored; the request
     * asks for 128 by 128 images.
     */
    public static void getUser() {
        if (!isInit) return;

        Params params = Params.newIntance();

        // 应用唯一标识号
        params.put("source", source);
        // 令牌
        params.put("token", UserRepertory.getUserToken());
        // 用户唯一标识
        params.put("uuid", UserRepertory.getUserUuid());
        // 图片分辨率(size)
        params.put("imagewidth", 128);
        // 图片分辨率(size)
        params.put("imageheight", 128);

        Http.post("/rshms/rapi/v1/user/get", params, User.class, new Callback<User>(){
            @Override
            public void onSuccess(User user, String msg) {
                // User and phone are stored before the events fire, so listeners see the new
                // values; a null phone is saved as an empty string.
                UserRepertory.setUser(user);
                // 账户手机号（基因报告按它查询），每次登录、绑定后都经此更新
                SPUtils.put(app, Constants.USER_PHONE, null != user.getPhonenum() ? user.getPhonenum() : "");
                // Two separate event managers are notified: the app's with USER_PHONE_CHANGED,
                // then this library's with Event_USER_CHANGE.
                com.evtevo.hiconicsdoctor.manage.event.EventManager.sendEvent(Constants.USER_PHONE_CHANGED);
                EventManager.sendEvent(UserConstant.Event_USER_CHANGE);
            }

            @Override
            public void onFailure(String ex) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    public static void updateUser() {
        if (!isInit) return;
    }

    /**
     * Current time in the default time zone as yyyyMMddHHmmss (14 digits); a new formatter per
     * call shares no SimpleDateFormat state between threads.
     */
    private static String getTimestamp(){
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");

        long currentTime = System.currentTimeMillis();

        Date curDate = new Date(currentTime);

        String date = formatter.format(curDate);

        return date;
    }
}
