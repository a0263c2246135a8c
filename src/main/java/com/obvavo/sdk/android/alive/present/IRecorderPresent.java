package com.obvavo.sdk.android.alive.present;

/**
 * A video recorder fed either by the camera (MediaRecorder) or by preview frames (encoderH264).
 */
public interface IRecorderPresent {
    void startVideoRecorder(int durationSeconds);

    void encoderH264(int rotation, byte[] nv21);

    void stopReleaseMediaRecorder();

    void releaseMediaRecorder();

    void deleteFileOnSuccess();

    void remove();
}
