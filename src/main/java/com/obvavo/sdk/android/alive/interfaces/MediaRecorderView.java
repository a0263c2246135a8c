package com.obvavo.sdk.android.alive.interfaces;

/**
 * View side of a recorder present: elapsed seconds while recording, then the file path.
 */
public interface MediaRecorderView {
    void recordTime(int seconds);

    void finishWithResult(String path);
}
