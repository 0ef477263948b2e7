/*
 * Callbacks for a request whose result is a File, plus progress, failure and exception.
 */
package com.cytetor.util;

import java.io.File;

/**
 * 网络请求的对外接口
 */
public interface InvokeFileListener {

    void onProgress(float progress);

    void onSuccess(File res);

    void onFailure();

    void onError(Exception error);
}
