package com.sp.sdk.core.callback;

import com.sp.sdk.entity.PayOrder;

/** Stand-in for the SP SDK (not served by any registry): result of a payment (status 1 paid, 7 ordered, 404 failed). */
public interface PayCallback {
    void onResult(PayOrder order);
}
