package com.obvavo.sdk.android.alive.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.view.Surface;

import com.obvavo.sdk.android.base.tools.LogTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * android.hardware.Camera helpers: front camera, display orientation, sizes, output files.
 */
public class CameraHelper {
    private static final String TAG = "CameraHelper<--->";
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * JPEG (quality 80) bytes of the bitmap.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return stream.toByteArray();
    }

    /**
     * Id of the first front-facing camera, or -1 when the device has none.
     */
    public static int getFrontFacingCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return i;
        }
        return -1;
    }

    /**
     * Opens the first front-facing camera; null when there is none or it cannot be opened.
     */
    public static Camera getDefaultFrontFacingCameraInstance() {
        int id = getFrontFacingCameraId();
        if (id < 0) return null;
        try {
            return Camera.open(id);
        } catch (RuntimeException e) {
            LogTool.e(TAG, "open camera failed", e);
            return null;
        }
    }

    /**
     * Rotates the preview to match the activity's display rotation (front camera mirrored).
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Picks, among the video sizes (the preview sizes when null) that are also preview sizes, the one
     * whose aspect ratio is within 0.1 of the w x h target and whose short side is closest to the
     * target's short side; without such a ratio match, the closest short side of all.
     */
    public static Camera.Size getOptimalVideoSize(List<Camera.Size> supportedVideoSizes, List<Camera.Size> previewSizes, int w, int h) {
        List<Camera.Size> sizes = supportedVideoSizes != null ? supportedVideoSizes : previewSizes;
        if (sizes == null || sizes.isEmpty()) return null;
        double targetRatio = (double) Math.max(w, h) / Math.max(1, Math.min(w, h));
        int targetShort = Math.min(w, h);
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (int pass = 0; pass < 2 && best == null; pass++) {
            for (Camera.Size size : sizes) {
                if (previewSizes != null && !previewSizes.contains(size)) continue;
                int shortSide = Math.min(size.width, size.height);
                double ratio = (double) Math.max(size.width, size.height) / Math.max(1, shortSide);
                if (pass == 0 && Math.abs(ratio - targetRatio) > 0.1) continue;
                double diff = Math.abs(shortSide - targetShort);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return best != null ? best : sizes.get(0);
    }

    /**
     * New IMG_/VID_yyyyMMdd_HHmmss file in the app's external pictures/movies directory (the files
     * directory when external storage is unavailable); null when the directory cannot be made.
     */
    public static File getOutputMediaFile(Context context, int type) {
        boolean video = type == MEDIA_TYPE_VIDEO;
        File dir = context.getExternalFilesDir(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = context.getFilesDir();
        if (!dir.exists() && !dir.mkdirs()) {
            LogTool.e(TAG, "failed to create directory", dir);
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        return new File(dir, (video ? "VID_" : "IMG_") + timeStamp + (video ? ".mp4" : ".jpg"));
    }
}
