package com.obvavo.sdk.android.alive.constants;

/**
 * Result codes of the face service envelope {code, message, data}.
 */
public class Status {
    public static final String SUCCESS = "200";

    public static boolean isSuccess(String code) {
        return SUCCESS.equals(code);
    }
}
