package com.sp.sdk.entity;

import java.util.Map;

/** Stand-in for the SP SDK (not served by any registry): settings read from a properties file. */
public class ConfigParams {
    private final Map<?, ?> values;

    public ConfigParams(Map<?, ?> values) {
        this.values = values;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : value.toString().trim();
    }

    /** A missing or non-numeric value gives 0. */
    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
