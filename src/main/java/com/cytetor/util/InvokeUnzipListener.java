/*
 * Reports the end of an unzip: success, or the exception that stopped it.
 */
package com.cytetor.util;

/**
 * Unzip 解压接口
 */
public interface InvokeUnzipListener {
    void onSuccess();

    void onError(Exception error);
}
