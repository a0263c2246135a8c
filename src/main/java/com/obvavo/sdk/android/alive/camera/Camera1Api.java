package com.obvavo.sdk.android.alive.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.obvavo.sdk.android.alive.entity.SdkConfiguration;
import com.obvavo.sdk.android.alive.manager.UserConfigManager;
import com.obvavo.sdk.android.base.tools.LogTool;

import java.lang.ref.WeakReference;
import java.util.List;

import alive.detect.CameraSession;

/**
 * The front camera (android.hardware.Camera) of the detection page. Preview frames (NV21, about
 * 640x480) go to CameraSession.
 */
public class Camera1Api {
    private static final String TAG = "Camera1Api<--->";
    private static volatile Camera1Api instance;

    private Camera camera;
    private int cameraId = -1;
    private volatile Camera.Size previewSize;
    private SurfaceHolder holder;
    private boolean previewing;

    public static Camera1Api getInstance() {
        if (instance == null) {
            synchronized (Camera1Api.class) {
                if (instance == null) {
                    instance = new Camera1Api();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the front camera and binds it to the preview surface; the preview starts with
     * startPreview. getCamera() stays null when no front camera could be opened.
     */
    public synchronized void openCamera(SurfaceHolder previewDisplay) {
        holder = previewDisplay;
        if (camera != null) return;
        cameraId = CameraHelper.getFrontFacingCameraId();
        camera = CameraHelper.getDefaultFrontFacingCameraInstance();
        if (camera == null) return;
        try {
            Activity activity = getActivity();
            if (activity != null) {
                CameraHelper.setCameraDisplayOrientation(activity, cameraId, camera);
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = CameraHelper.getOptimalVideoSize(null, parameters.getSupportedPreviewSizes(), 480, 640);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewDisplay(previewDisplay);
        } catch (Exception e) {
            LogTool.e(TAG, "openCamera failed", e);
            release();
            // The surface is still there, so a later reconnect can open the camera on it again.
            holder = previewDisplay;
        }
    }

    /**
     * Re-acquires the camera (after a recorder unlocked it), or opens it again on the last surface
     * when opening it failed; after release() (its surface gone) it waits for openCamera.
     */
    public synchronized void reconnect() {
        if (camera == null) {
            if (holder != null) openCamera(holder);
            return;
        }
        try {
            camera.reconnect();
        } catch (Exception e) {
            LogTool.e(TAG, "reconnect failed", e);
            SurfaceHolder display = holder;
            release();
            if (display != null) openCamera(display);
        }
    }

    public synchronized void startPreview() {
        if (camera == null || previewing) return;
        try {
            camera.setPreviewCallback((data, cam) -> CameraSession.getInstance().onPreviewFrame(data));
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            LogTool.e(TAG, "startPreview failed", e);
        }
    }

    public synchronized void stopPreview() {
        if (camera == null || !previewing) return;
        try {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (Exception e) {
            LogTool.e(TAG, "stopPreview failed", e);
        }
        previewing = false;
    }

    public synchronized void release() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
        holder = null;
    }

    public Camera getCamera() {
        return camera;
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    private Activity getActivity() {
        SdkConfiguration config = UserConfigManager.getInstance().getAliveDetectedConfig();
        WeakReference<Activity> ref = config == null ? null : config.getActivityWeakReference();
        return ref == null ? null : ref.get();
    }
}
