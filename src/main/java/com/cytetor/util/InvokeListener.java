/*
 * Same callbacks as InvokeFileListener, but the result arrives as a String.
 */
package com.cytetor.util;

/**
 * 网络请求的对外接口
 */
public interface InvokeListener {

    void onProgress(float progress);

    void onSuccess(String res);

    void onFailure();

    void onError(Exception error);
}
