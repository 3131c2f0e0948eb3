/*
 * Holds the login response that UserFramework.login asks Http to build and UserRepertory keeps;
 * its token and uuid are what getUser sends.
 */
package com.evtevo.library.module.HekangUser.model;

public class Login {
    /**
     * ret : 0
     * auth : AUTH_PLACEHOLDER
     * count : 0
     * uuid : UUID_PLACEHOLDER
     * status : 0
     * token : TOKEN_PLACEHOLDER
     * msg :
     */

    private int ret;
    private String auth;
    private int count;
    /**
     * Sent as uuid in getUser; separate from the uuid field in User.
     */
    private String uuid;
    /**
     * An int here, whereas User keeps status as a String.
     */
    private int status;
    /**
     * Can be replaced through UserRepertory.setUserToken without a new login.
     */
    private String token;
    private String msg;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRet() {
        return ret;
    }

    public String getAuth() {
        return auth;
    }

    public int getCount() {
        return count;
    }

    public String getUuid() {
        return uuid;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getMsg() {
        return msg;
    }
}
