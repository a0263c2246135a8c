package com.obvavo.sdk.android.alive.interfaces;

/**
 * Receives the recorded liveness video. Without a listener the file is deleted after detection.
 */
public interface IVideoRecordListener {
    void onVideoRecorded(String videoPath);
}
