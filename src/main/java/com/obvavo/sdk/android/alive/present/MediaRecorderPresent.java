/*
 * Records front-camera video to a file with the platform MediaRecorder, using the camera held by
 * Camera1Api and a QVGA CamcorderProfile whose frame size is replaced by the requested width and
 * height. startVideoRecorder prepares and starts the recorder, then starts the inherited
 * one-second timer, which calls stopReleaseMediaRecorder once the duration is reached. Stopping
 * finishes the file, releases the recorder, relocks the camera and hands the file path to the
 * view. deleteFileOnSuccess removes the file afterwards. The stopping and resultDelivered flags
 * turn away a second stop while one is running and keep a delivered file from being deleted.
 */
package com.obvavo.sdk.android.alive.present;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.TextureView;

import com.obvavo.sdk.android.alive.AliveDetectorApplication;
import com.obvavo.sdk.android.alive.camera.Camera1Api;
import com.obvavo.sdk.android.alive.camera.CameraHelper;
import com.obvavo.sdk.android.alive.interfaces.MediaRecorderView;
import com.obvavo.sdk.android.base.tools.LogTool;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MediaRecorderPresent extends TimedRecorderPresent implements IRecorderPresent {
    public MediaRecorderView view2;
    public Camera camera;
    public CamcorderProfile profile;
    public MediaRecorder mediaRecorder;
    /**
     * Set while stopReleaseMediaRecorder runs, so a second call arriving meanwhile, from the timer
     * or a caller, returns at once.
     */
    public boolean stopping;
    /**
     * Cleared by prepareRecorder and set once the path has reached the view; a failed stop deletes
     * the file only while this is false.
     */
    public boolean resultDelivered;
    public File outputFile;
    private final static String TAG = "MediaRecorderPresent<--->";
    public int width;
    public int height;

    public MediaRecorderPresent(int width, int height, MediaRecorderView view) {
        super(view);
        // Camera id 1 at QVGA quality supplies format, codec, bit rate and frame rate; the frame
        // size is overwritten in prepareRecorder.
        profile = CamcorderProfile.get(1, CamcorderProfile.QUALITY_QVGA);
        this.width = width;
        this.height = height;
        this.view2 = view;
    }

    public final boolean prepareRecorder() {
        camera = Camera1Api.getInstance().getCamera();

        profile.videoFrameWidth = this.width;
        profile.videoFrameHeight = this.height;
        mediaRecorder = new MediaRecorder();
        // MediaRecorder can take the camera only after it is unlocked; releaseMediaRecorder locks
        // it again.
        camera.unlock();
        mediaRecorder.setCamera(camera);
        // MediaRecorder requires this order: source, then output format, then encoder, rate and
        // size, then output file, then prepare.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(profile.fileFormat);
        mediaRecorder.setVideoEncoder(profile.videoCodec);
        mediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
        mediaRecorder.setVideoFrameRate(profile.videoFrameRate);
        mediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
        outputFile = CameraHelper.getOutputMediaFile(AliveDetectorApplication.getContext(), 2);
        resultDelivered = false;
        // The recorder stays allocated on this early return; startVideoRecorder releases it when
        // this returns false.
        if (outputFile == null) return false;
        mediaRecorder.setOutputFile(outputFile.getPath());
        // Tells players to rotate the video by 270 degrees on playback.
        mediaRecorder.setOrientationHint(270);
        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            LogTool.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            LogTool.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    @Override
    public void remove() {
        this.stopTimer();
        this.view2 = null;
    }

    @Override
    public void encoderH264(int rotation, byte[] nv21) {

    }

    @Override
    public void startVideoRecorder(final int durationSeconds) {
        try {
            if (this.prepareRecorder()) {
                mediaRecorder.start();
                startTimer(durationSeconds);
            } else {
                // A false result leaves a recorder and an unlocked camera behind, so they are
                // released here.
                releaseMediaRecorder();
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseMediaRecorder();
        }
    }

    public void startCameraPreview(final Activity activity, TextureView preview) {
        // Opens the front camera through CameraHelper, separately from the Camera1Api camera that
        // prepareRecorder puts into this field.
        this.camera = CameraHelper.getDefaultFrontFacingCameraInstance();
        if (null == this.camera) return;
        CameraHelper.setCameraDisplayOrientation(activity, Camera.CameraInfo.CAMERA_FACING_FRONT, this.camera);
        final Camera.Parameters parameters = this.camera.getParameters();
        final List<Camera.Size> prev = parameters.getSupportedPreviewSizes();
        final List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();
        Camera.Size preSize = CameraHelper.getOptimalVideoSize(videoSizes, prev, preview.getWidth(), preview.getHeight());
        // The chosen size sets the preview; prepareRecorder later replaces these profile values
        // with the constructor's width and height.
        profile.videoFrameWidth = preSize.width;
        profile.videoFrameHeight = preSize.height;
        parameters.setPreviewSize(profile.videoFrameWidth, profile.videoFrameHeight);
        this.camera.setParameters(parameters);
        try {
            this.camera.setPreviewTexture(preview.getSurfaceTexture());
            this.camera.startPreview();
        } catch (IOException e) {
            LogTool.e(TAG, "Surface texture is unavailable or unsuitable" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void releaseCamera() {
        if (this.camera != null) {
            // The callback is cleared first so no frames arrive for a camera that is being
            // released.
            this.camera.setPreviewCallback(null);
            this.camera.release();
            this.camera = null;
        }
    }

    @Override
    public void releaseMediaRecorder() {
        stopTimer();
        if (this.mediaRecorder != null) {
            this.mediaRecorder.reset();
            this.mediaRecorder.release();
            this.mediaRecorder = null;
            if (this.camera != null) this.camera.lock();
        }
    }

    @Override
    public void stopReleaseMediaRecorder() {
        if (stopping) return;
        stopping = true;
        try {
            this.mediaRecorder.stop();
        } catch (final RuntimeException ignored) {
            LogTool.d(TAG, "RuntimeException: stop() is called immediately after start()");
            if (!this.resultDelivered) this.outputFile.delete();
        }
        try {
            this.releaseMediaRecorder();
            if (this.camera != null) this.camera.lock();
            // A deleted or never-written file skips delivery, so finishWithResult is called only
            // for an existing file.
            if (this.outputFile.exists()) {
                this.resultDelivered = true;
                this.view2.finishWithResult(this.outputFile.getAbsolutePath());
            }
        } catch (Throwable throwable) {
            LogTool.d(TAG, throwable.getMessage());
        } finally {
            // Reset in finally so the next recording can still be stopped even if delivery threw.
            stopping = false;
        }
    }

    @Override
    public void deleteFileOnSuccess(){
        try {
            if (this.outputFile != null && this.outputFile.exists()){
                boolean delete = this.outputFile.delete();
                LogTool.d(TAG, "deleteFileOnSuccess() -> delete: " + delete);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public CamcorderProfile getProfile() {
        return profile;
    }
}
