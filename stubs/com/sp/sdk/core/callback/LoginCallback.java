package com.sp.sdk.core.callback;

import com.sp.sdk.entity.LoginResult;

/** Stand-in for the SP SDK (not served by any registry): result of a login (status 1 success, 404 failure). */
public interface LoginCallback {
    void onResult(LoginResult result);
}
