/*
 * Callback pair reporting a token request's result: the TokenResponse on success, nothing on
 * failure.
 */
package com.evtevo.library.module.http.token;

public interface OnTokenListener {
    void onSuccess(TokenResponse response);

    void onFailure();
}
