package com.evtevo.framework.http;

/**
 * Callbacks of one Http request, all on the main thread: onStart first, then either onSuccess with
 * the reply parsed into the requested class or onFailure.
 */
public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    /**
     * For a reply whose non-zero ret is reported as a failure, t is null, errorNo the ret and
     * strMsg the reply's msg. For a network or parse error, errorNo is 0.
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
