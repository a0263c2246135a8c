/*
 * Relays detection events from the SDK to the user's IAliveDetectedListener held in
 * UserConfigManager. Each dispatch method reads the listener at call time and, if one is set,
 * hands the notification to MainHandler.post instead of calling the listener directly; with no
 * listener the event is dropped. Error, start-detect and overtime events stop the camera preview
 * before posting, and face-ready first informs CameraSession, so these side effects happen even
 * without a listener.
 */
package com.obvavo.sdk.android.alive.manager;

import com.obvavo.sdk.android.alive.camera.Camera1Api;
import com.obvavo.sdk.android.alive.entity.OnlineAliveBean;
import com.obvavo.sdk.android.alive.interfaces.IAliveDetectedListener;
import com.obvavo.sdk.android.base.async.MainHandler;
import com.obvavo.sdk.android.base.tools.LogTool;

import java.util.List;

import alive.detect.CameraSession;

public class CallbackManager {
    public static void dispatchError(String errCode, String errMsg) {
        // Logged before the listener check, so errors appear in the log even when nobody is
        // listening.
        LogTool.e("CallbackManager<--->", "errCode: " + errCode + ",errMsg: " + errMsg);
        Camera1Api.getInstance().stopPreview();
        // The listener is captured in a local before posting, so the queued lambda keeps this
        // reference even if UserConfigManager.release clears the field in between.
        IAliveDetectedListener aliveDetectedListener = UserConfigManager.getInstance().getAliveDetectedListener();
        if (aliveDetectedListener != null)
            MainHandler.post(() -> notifyError(aliveDetectedListener, errCode, errMsg));
    }


    public static void dispatchFaceStateChanged(boolean detected) {
        IAliveDetectedListener aliveDetectedListener = UserConfigManager.getInstance().getAliveDetectedListener();
        if (aliveDetectedListener != null)
            MainHandler.post(() -> notifyFaceStateChanged(aliveDetectedListener, detected));
    }

    public static void dispatchActionChanged(int actionId) {
        IAliveDetectedListener aliveDetectedListener = UserConfigManager.getInstance().getAliveDetectedListener();
        if (aliveDetectedListener != null)
            MainHandler.post(() -> notifyActionChanged(aliveDetectedListener, actionId));
    }

    /**
     * The list is not copied here, so the listener receives the same list object the caller passed
     * in.
     */
    public static void dispatchReceivedActions(List<OnlineAliveBean> actions) {
        IAliveDetectedListener aliveDetectedListener = UserConfigManager.getInstance().getAliveDetectedListener();
        if (aliveDetectedListener != null)
            MainHandler.post(() -> notifyReceivedActions(aliveDetectedListener, actions));
    }

    public static void dispatchStateTipChanged(String tip) {
        IAliveDetectedListener aliveDetectedListener = UserConfigManager.getInstance().getAliveDetectedListener();
        if (aliveDetectedListener != null)
            MainHandler.post(() -> notifyStateTipChanged(aliveDetectedListener, tip));
    }

    public static void dispatchReady() {
        IAliveDetectedListener aliveDetectedListener = UserConfigManager.getInstance().getAliveDetectedListener();
        if (aliveDetectedListener != null)
            MainHandler.post(aliveDetectedListener::onReady);
    }

    public static void dispatchStartDetect() {
        // The preview is stopped on the calling thread before the notification is posted, so it is
        // already stopped when onStartDetect runs.
        Camera1Api.getInstance().stopPreview();
        IAliveDetectedListener aliveDetectedListener = UserConfigManager.getInstance().getAliveDetectedListener();
        if (aliveDetectedListener != null)
            MainHandler.post(aliveDetectedListener::onStartDetect);
    }

    public static void dispatchOverTime() {
        Camera1Api.getInstance().stopPreview();
        IAliveDetectedListener aliveDetectedListener = UserConfigManager.getInstance().getAliveDetectedListener();
        if (aliveDetectedListener != null)
            MainHandler.post(aliveDetectedListener::onOverTime);
    }

    public static void dispatchFaceReady() {
        // CameraSession is updated on the calling thread before the listener is notified.
        CameraSession.getInstance().onFaceReady();
        IAliveDetectedListener aliveDetectedListener = UserConfigManager.getInstance().getAliveDetectedListener();
        if (aliveDetectedListener != null)
            MainHandler.post(aliveDetectedListener::onFaceReady);
    }

    public static void dispatchDetectComplete() {
        IAliveDetectedListener aliveDetectedListener = UserConfigManager.getInstance().getAliveDetectedListener();
        if (aliveDetectedListener != null)
            MainHandler.post(aliveDetectedListener::onDetectComplete);
    }

    /**
     * The notify helpers call the listener directly, with no null check or thread switch; the
     * dispatch methods pass a non-null listener from inside a posted task.
     */
    public static void notifyActionChanged(IAliveDetectedListener aliveDetectedListener, int action) {
        aliveDetectedListener.onActionChanged(action);
    }

    /**
     * Takes a raw List, so the typed OnlineAliveBean list passes through unchecked.
     */
    public static void notifyReceivedActions(IAliveDetectedListener aliveDetectedListener, List list) {
        aliveDetectedListener.onReceivedActions(list);
    }

    public static void notifyStateTipChanged(IAliveDetectedListener aliveDetectedListener, String tip) {
        aliveDetectedListener.onStateTipChanged(tip);
    }

    public static void notifyFaceStateChanged(IAliveDetectedListener aliveDetectedListener, boolean detected) {
        aliveDetectedListener.onFaceStateChanged(detected);
    }

    public static void notifyError(IAliveDetectedListener aliveDetectedListener, String errCode, String errMsg) {
        aliveDetectedListener.onError(errCode, errMsg);
    }
}
