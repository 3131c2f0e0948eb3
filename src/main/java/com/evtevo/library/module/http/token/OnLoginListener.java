/*
 * Declares a one-method callback to run when the user must log in.
 */
package com.evtevo.library.module.http.token;

public interface OnLoginListener {
    /**
     * 需要用户登录
     */
    void login();
}
