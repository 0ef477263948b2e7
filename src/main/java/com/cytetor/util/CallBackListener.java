/*
 * Callback pair for an operation that either succeeds or fails.
 */
package com.cytetor.util;

public interface CallBackListener {
    public void onSuccess();
    public void onFailure();
}
