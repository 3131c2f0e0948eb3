/*
 * Receives a request's outcome from Http: onStart first, then onSuccess or onFailure, then
 * onFinish. Only downloads forward onProgress.
 */
package com.evtevo.library.module.http;

/**
 * HTTP回调
 */
public abstract class Callback<T> {

    public abstract void onSuccess(T t, String responseString);

    public abstract void onFailure(String errorMsg);
    
    public void onFinish() {
    }
    
    /**
     * 开始上传或下载
     */
    public void onStart() {
    }
    
    /**
     * 上传或下载进度
     */
    public void onProgress(long bytesWritten, long totalSize) {
        
    }
}
