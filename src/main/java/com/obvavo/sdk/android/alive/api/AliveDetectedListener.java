package com.obvavo.sdk.android.alive.api;

/**
 * Result of an AliveApi request: the data on success, or the (server or SDK) code and message.
 */
public interface AliveDetectedListener {
    void success(String data);

    void fail(String code, String msg);
}
