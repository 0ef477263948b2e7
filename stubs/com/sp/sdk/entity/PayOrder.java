package com.sp.sdk.entity;

/** Stand-in for the SP SDK (not served by any registry): an order of the SP platform. */
public class PayOrder {
    private int status;
    private String msg;
    private final String orderid;
    private final String money;
    private final String extendInfo;

    public PayOrder(int status, String orderid, String money, String extendInfo) {
        this.status = status;
        this.orderid = orderid;
        this.money = money;
        this.extendInfo = extendInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getMoney() {
        return money;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    @Override
    public String toString() {
        return "PayOrder{status=" + status + ", orderid=" + orderid + ", money=" + money
                + ", extendInfo=" + extendInfo + ", msg=" + msg + "}";
    }
}
