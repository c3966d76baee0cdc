/*
 * Receives a request's result, or an error message with its code.
 */
package com.evtatro.android_independent_video_sdk.core.net;

/**
 * 网络请求结果回调：成功时带结果，失败时带错误信息和错误码
 */
public interface AdCallback<T> {
    void onSuccess(T result);

    void onFailure(String error, int code);
}
