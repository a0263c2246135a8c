package com.obvavo.sdk.android.base.net;

/**
 * Result of one HttpClient request: the body of a 2xx response, or the status (1007 for a local
 * exception) and reason.
 */
public interface NetListener {
    void onSuccess(String content);

    void onFailure(int code, String content);
}
