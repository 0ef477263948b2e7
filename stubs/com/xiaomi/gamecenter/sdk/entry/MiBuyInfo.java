package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the store SDK (not served by any registry; no real sign-in or payment): what a payment buys. */
public class MiBuyInfo {
    private String cpOrderId;
    private String cpUserInfo;
    private int amount;
    private int count;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
