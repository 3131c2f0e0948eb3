/*
 * Base Android service that logs each lifecycle callback at verbose level through L under a
 * per-class tag, then defers to the framework implementation, and gives subclasses short logging
 * helpers. Every override except onBind logs and then calls super, so subclasses keep the default
 * behaviour; onBind returns no binder unless overridden.
 */
package com.evtevo.library.base;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.evtevo.framework.util.L;

public class BaseService extends Service {
    /**
     * Set per instance from the runtime class, so a subclass logs under its own simple name rather
     * than BaseService; subclasses may reassign it.
     */
    protected String TAG = getClass().getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        v(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        v(TAG, "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        v(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        v(TAG, "onDestroy");
        super.onDestroy();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        v(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        v(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        v(TAG, "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onTrimMemory(int level) {
        v(TAG, "onTrimMemory: " + level);
        super.onTrimMemory(level);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so a subclass that clients bind to must override this and return its own
        // binder.
        v(TAG, "onBind");
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        v(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        v(TAG, "onRebind");
        super.onRebind(intent);
    }

    /**
     * The one-argument helpers log under TAG; the two-argument ones below take an explicit tag,
     * and the lifecycle logs above call those with TAG.
     */
    public void i(String msg) {
        L.i(TAG, msg);
    }

    public void d(String msg) {
        L.d(TAG, msg);
    }

    public void e(String msg) {
        L.e(TAG, msg);
    }

    public void v(String msg) {
        L.v(TAG, msg);
    }

    public void w(String msg) {
        L.w(TAG, msg);
    }

    public void i(String tag, String msg) {
        L.i(tag, msg);
    }

    public void d(String tag, String msg) {
        L.d(tag, msg);
    }

    public void e(String tag, String msg) {
        L.e(tag, msg);
    }

    public void v(String tag, String msg) {
        L.v(tag, msg);
    }

    public void w(String tag, String msg) {
        L.w(tag, msg);
    }
}
