package com.sp.sdk.entity;

import java.util.HashMap;

/** Stand-in for the SP SDK (not served by any registry): the channel's login params for the platform. */
public class CPParams extends HashMap<String, String> {
    private final String cpName;

    public CPParams(String cpName) {
        this.cpName = cpName;
    }

    public String getCpName() {
        return cpName;
    }
}
