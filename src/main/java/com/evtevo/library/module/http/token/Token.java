package com.evtevo.library.module.http.token;

import com.evtevo.library.module.http.Params;

/**
 * How Http gets a new token when a reply has ret 10: the login url (relative to the base url), its
 * parameters, and who hears the outcome.
 */
public class Token {

    private String url;
    private Params params;
    private OnTokenListener onTokenListener;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public OnTokenListener getOnTokenListener() {
        return onTokenListener;
    }

    public void setOnTokenListener(OnTokenListener onTokenListener) {
        this.onTokenListener = onTokenListener;
    }
}
