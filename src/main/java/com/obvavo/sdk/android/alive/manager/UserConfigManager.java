/*
 * Process-wide holder for the active configuration and the user's detection and video-record
 * listeners. CallbackManager reads the detection listener for every event. The fields are public
 * and assigned without locking; only the creation of the single instance is guarded.
 */
package com.obvavo.sdk.android.alive.manager;

import com.obvavo.sdk.android.alive.entity.AliveDetectorBean;
import com.obvavo.sdk.android.alive.entity.SdkConfiguration;
import com.obvavo.sdk.android.alive.interfaces.IAliveDetectedListener;
import com.obvavo.sdk.android.alive.interfaces.IVideoRecordListener;

import alive.convert.SdkConfigConverter;

public class UserConfigManager {
    public volatile static UserConfigManager instance;
    public IAliveDetectedListener aliveDetectedListener;
    public IVideoRecordListener iVideoRecordListener;
    public SdkConfiguration aliveDetectedConfig;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the inner check stops two threads that both saw null from creating two
     * instances.
     */
    public static UserConfigManager getInstance() {
        if (instance == null)
            synchronized (UserConfigManager.class) {
                if (instance == null)
                    instance = new UserConfigManager();
            }
        return instance;
    }

    public void setAliveDetectedConfig(SdkConfiguration aliveDetectedConfig) {
        this.aliveDetectedConfig = aliveDetectedConfig;
    }

    public void setIVideoRecordListener(IVideoRecordListener iVideoRecordListener) {
        this.iVideoRecordListener = iVideoRecordListener;
    }

    public IVideoRecordListener getIVideoRecordListener() {
        return iVideoRecordListener;
    }

    public void setAliveDetectedListener(IAliveDetectedListener aliveDetectedListener) {
        this.aliveDetectedListener = aliveDetectedListener;
    }

    public AliveDetectorBean getAliveDetectorBean() {
        return new SdkConfigConverter().convert(aliveDetectedConfig);
    }

    public SdkConfiguration getAliveDetectedConfig() {
        return aliveDetectedConfig;
    }

    public IAliveDetectedListener getAliveDetectedListener() {
        return aliveDetectedListener;
    }

    /**
     * Clears only the detection listener; the configuration and video-record listener stay set,
     * and later dispatches drop their events.
     */
    public void release() {
        aliveDetectedListener = null;
    }
}
