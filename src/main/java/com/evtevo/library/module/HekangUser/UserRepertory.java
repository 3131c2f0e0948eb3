/*
 * Keeps the signed-in account: Login and User only in static fields, and name and password in
 * preferences through SPUtils, which needs the context from init. isLogin is true only once both
 * setLogin and setUser have stored non-null objects.
 */
package com.evtevo.library.module.HekangUser;

import android.content.Context;

import com.evtevo.library.module.HekangUser.model.Login;
import com.evtevo.library.module.HekangUser.model.User;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;

public class UserRepertory {

    private static Login login = null;
    private static User user = null;
    private static Context app = null;

    public static void init(Context context) {
        app = context;
    }

    public static boolean isLogin() {
        return !(null == login || null == user);
    }

    /**
     * Overwrites the saved credentials with empty strings, so a later login() sends nothing.
     */
    public static void loginOut() {
        login = null;
        user = null;
        setUserName("");
        setUserPassword("");
    }

    /**
     * Also starts a profile request through UserFramework.getUser.
     */
    public static void setLogin(Login login) {
        UserRepertory.login = login;
        UserFramework.getUser();
    }

    public static String getUserName() {
        return (String)SPUtils.get(app,"sp_framework_userName", "");
    }

    public static String getUserPassword() {
        return (String)SPUtils.get(app,"sp_framework_userPassword", "");
    }

    public static void setUserName(String name) {
        SPUtils.put(app,"sp_framework_userName", name);
    }

    public static void setUserPassword(String password) {
        SPUtils.put(app,"sp_framework_userPassword", password);
    }

    /**
     * Null until a Login is stored.
     */
    public static String getUserToken() {
        return null != login ? login.getToken() : null;
    }

    /**
     * Does nothing when no Login is stored.
     */
    public static void setUserToken(String token) {
        if (null != login) {
            login.setToken(token);
        }
    }

    public static String getUserUuid() {
        return null != login ? login.getUuid() : null;
    }

    public static void setUser(User user) {
        UserRepertory.user = user;
    }

    public static User getUser(){
        return user;
    }
}
