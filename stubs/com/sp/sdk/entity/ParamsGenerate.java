package com.sp.sdk.entity;

/** Stand-in for the SP SDK (not served by any registry): the key that signs platform requests. */
public class ParamsGenerate {
    public static String ENCRYPT_KEY = "";
}
