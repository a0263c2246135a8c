package com.obvavo.sdk.android.alive.ui.api;

/**
 * Outcome of the UI flow started by AliveUiManager.
 */
public interface AliveDetectedResultListener {
    void success(double score);

    void cancel(String msg);

    void fail(String msg);
}
