package com.obvavo.sdk.android.alive.state;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared flags of one detection run, read and written from the preview, worker and main threads.
 */
public class DetectState {
    public static final AtomicBoolean alivePicDetectSuccess = new AtomicBoolean(false);
    public static final AtomicBoolean alivePicDetecting = new AtomicBoolean(false);
    public static final AtomicBoolean aliveVideoRecording = new AtomicBoolean(false);

    public static void reset() {
        alivePicDetectSuccess.set(false);
        alivePicDetecting.set(false);
        aliveVideoRecording.set(false);
        detect.DetectState.detecting.set(false);
    }
}
