package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.SharedPreferences;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

/**
 * Stand-in for the store SDK (not served by any registry; no real sign-in or payment). Sign-in
 * gives a local account: a uid kept for the install and a new session each time. Payment answers
 * unpaid; only a test's own call sets another answer.
 */
public class MiCommplatform {
    /** The store's code for a payment that did not go through. */
    public static final int UNPAID = -18003;
    private static MiCommplatform sInstance;

    private boolean userAgreed = false;
    private int loginCode = 0;
    private int payResult = UNPAID;

    public static synchronized MiCommplatform getInstance() {
        if (sInstance == null) {
            sInstance = new MiCommplatform();
        }
        return sInstance;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    /** For tests only: the code that the next sign-ins answer (0 signs in). */
    public void setLoginCode(int code) {
        loginCode = code;
    }

    /** For tests only: the answer of the next payments (0 paid). */
    public void setPayResult(int result) {
        payResult = result;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (loginCode != 0) {
            listener.finishLoginProcess(loginCode, null);
            return;
        }
        SharedPreferences preferences = activity.getSharedPreferences("mi_account", Activity.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            preferences.edit().putString("uid", uid).apply();
        }
        listener.finishLoginProcess(0, new MiAccountInfo(uid, UUID.randomUUID().toString()));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(payResult);
    }

    /** The exit dialog, confirmed. */
    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }
}
