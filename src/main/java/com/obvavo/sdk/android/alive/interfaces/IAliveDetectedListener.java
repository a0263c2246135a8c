package com.obvavo.sdk.android.alive.interfaces;

import com.obvavo.sdk.android.alive.entity.OnlineAliveBean;

import java.util.List;

/**
 * Detection events, always delivered on the main thread by CallbackManager.
 */
public interface IAliveDetectedListener {
    void onReady();

    void onStateTipChanged(String tip);

    void onFaceStateChanged(boolean detected);

    void onFaceReady();

    void onActionChanged(int actionId);

    void onReceivedActions(List<OnlineAliveBean> actions);

    void onStartDetect();

    void onDetectComplete();

    void onOverTime();

    void onError(String errCode, String errMsg);
}
