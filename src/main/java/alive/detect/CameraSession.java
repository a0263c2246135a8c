package alive.detect;

import android.hardware.Camera;

import com.obvavo.sdk.android.alive.camera.Camera1Api;
import com.obvavo.sdk.android.alive.entity.SdkConfiguration;
import com.obvavo.sdk.android.alive.interfaces.IVideoRecordListener;
import com.obvavo.sdk.android.alive.interfaces.MediaRecorderView;
import com.obvavo.sdk.android.alive.manager.CallbackManager;
import com.obvavo.sdk.android.alive.manager.UserConfigManager;
import com.obvavo.sdk.android.alive.present.IRecorderPresent;
import com.obvavo.sdk.android.alive.present.NV21EncoderH264Present;
import com.obvavo.sdk.android.alive.state.DetectState;
import com.obvavo.sdk.android.base.async.MainHandler;
import com.obvavo.sdk.android.base.tools.LogTool;

import java.util.concurrent.atomic.AtomicBoolean;

import alive.callback.FrameListener;

/**
 * One detection run over the camera preview: frames go to FaceDetectModel until a face passes the
 * quality checks within the timeout; then actionSecond seconds of frames are recorded to H.264,
 * and the run ends with onStartDetect and onDetectComplete. Runs on the main thread.
 */
public class CameraSession implements MediaRecorderView {
    private static final String TAG = "CameraSession<--->";
    /** Front-camera frames are rotated by 270 degrees to stand upright. */
    private static final int FRAME_ROTATION = 270;
    private static volatile CameraSession instance;

    private final AtomicBoolean running = new AtomicBoolean(false);
    private IRecorderPresent recorder;

    private final Runnable overTimeTask = () -> {
        if (running.getAndSet(false)) {
            releaseRecorder();
            CallbackManager.dispatchOverTime();
        }
    };

    private final Runnable stopRecordTask = this::stopRecording;

    private final FrameListener frameListener = new FrameListener() {
        @Override
        public void onFrame(byte[] data) {
            if (detect.DetectState.detecting.get() && recorder != null) {
                recorder.encoderH264(FRAME_ROTATION, data);
            }
        }

        @Override
        public void onFaceReady() {
            startRecording();
        }
    };

    public static CameraSession getInstance() {
        if (instance == null) {
            synchronized (CameraSession.class) {
                if (instance == null) {
                    instance = new CameraSession();
                }
            }
        }
        return instance;
    }

    /**
     * Sets up the recorder for the current preview size; call after the camera is open.
     */
    public void initCameraParams() {
        releaseRecorder();
        Camera.Size size = Camera1Api.getInstance().getPreviewSize();
        if (size != null) {
            recorder = new NV21EncoderH264Present(size.width, size.height, this);
        }
    }

    /**
     * Starts the run and its timeout (SdkConfiguration.timeout seconds until a face is ready).
     */
    public void initDetectParams() {
        MainHandler.removeMessage(overTimeTask);
        MainHandler.removeMessage(stopRecordTask);
        SdkConfiguration config = UserConfigManager.getInstance().getAliveDetectedConfig();
        int timeout = config != null ? config.getTimeout() : 30;
        running.set(true);
        MainHandler.postDelayed(overTimeTask, timeout * 1000L);
    }

    public void onPreviewFrame(byte[] data) {
        if (running.get()) {
            FaceDetectModel.getInstance().detectPicture(data, frameListener);
        }
    }

    /**
     * A face passed the checks in time, so the timeout no longer applies.
     */
    public void onFaceReady() {
        MainHandler.removeMessage(overTimeTask);
    }

    private void startRecording() {
        if (!running.get()) return;
        if (recorder == null) {
            finish(null);
            return;
        }
        SdkConfiguration config = UserConfigManager.getInstance().getAliveDetectedConfig();
        int seconds = config != null ? config.getActionSecond() : 3;
        DetectState.aliveVideoRecording.set(true);
        recorder.startVideoRecorder(seconds);
        // The recorder stops itself after the duration; this also ends a run whose encoder never
        // produced output.
        MainHandler.postDelayed(stopRecordTask, (seconds + 2) * 1000L);
    }

    private void stopRecording() {
        if (!running.get()) return;
        if (recorder != null && DetectState.aliveVideoRecording.get()) {
            recorder.stopReleaseMediaRecorder();
        }
        MainHandler.post(() -> finish(null));
    }

    @Override
    public void recordTime(int seconds) {
        LogTool.d(TAG, "recordTime:", seconds);
    }

    @Override
    public void finishWithResult(String path) {
        MainHandler.post(() -> finish(path));
    }

    /**
     * Ends the run once; the video (when one was written) goes to the IVideoRecordListener, or is
     * deleted when nobody takes it.
     */
    private void finish(String videoPath) {
        if (!running.getAndSet(false)) return;
        MainHandler.removeMessage(overTimeTask);
        MainHandler.removeMessage(stopRecordTask);
        DetectState.aliveVideoRecording.set(false);
        detect.DetectState.detecting.set(false);
        CallbackManager.dispatchStartDetect();
        if (videoPath != null && recorder != null) {
            IVideoRecordListener videoRecordListener = UserConfigManager.getInstance().getIVideoRecordListener();
            if (videoRecordListener != null) {
                videoRecordListener.onVideoRecorded(videoPath);
            } else {
                recorder.deleteFileOnSuccess();
            }
        }
        CallbackManager.dispatchDetectComplete();
    }

    /**
     * Stops the run, the recorder and the camera (detection page closed).
     */
    public void release() {
        running.set(false);
        MainHandler.removeMessage(overTimeTask);
        MainHandler.removeMessage(stopRecordTask);
        releaseRecorder();
        DetectState.reset();
        Camera1Api.getInstance().release();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // An interrupted recording is stopped and its partial file deleted.
            if (DetectState.aliveVideoRecording.getAndSet(false)) {
                recorder.stopReleaseMediaRecorder();
                recorder.deleteFileOnSuccess();
            }
            recorder.releaseMediaRecorder();
            recorder.remove();
            recorder = null;
        }
    }
}
