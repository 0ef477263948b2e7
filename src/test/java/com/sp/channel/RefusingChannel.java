/*
 * A channel that does everything the normal SPChannelAPI does, except that its init result is
 * always reported as code 0 and certification always answers state 9 with age 0. Tests install it
 * into the controller before the game activity is created.
 */
package com.sp.channel;

import android.app.Activity;
import android.os.Bundle;

import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.entity.ConfigParams;

import org.robolectric.util.ReflectionHelpers;

/** The channel as it is, but its init reports failure and its user is not certified. */
public class RefusingChannel extends SPChannelAPI {

    /** Makes it the channel of the SDK. */
    public static void install() {
        // Replaces the channel the controller loaded in its private mChannelAPI field; it has to
        // run before the activity's onCreate, or the normal channel has already been initialised.
        ReflectionHelpers.setField(SPGameController.getInstance(), "mChannelAPI", new RefusingChannel());
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, ConfigParams params, final InitCallback callback) {
        // The real init still runs, so the channel is set up; only the result the caller sees is
        // replaced.
        super.onCreate(activity, savedInstanceState, params, new InitCallback() {
            @Override
            public void onResult(int errorCode, String msg) {
                callback.onResult(0, "init failed");
            }
        });
    }

    @Override
    public void getCertificationInfo(CertificationInfoCallback callback) {
        // Age 0 here is what MasterAPI stores through the controller, so getAge() reads 0 after
        // this.
        callback.onResult(9, 0, "not certified");
    }
}
