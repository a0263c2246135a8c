/*
 * Stores the user's liveness detection settings; the constructor is private, so new instances come
 * only from the nested Builder. Each Builder setter keeps the previous value when given an
 * out-of-range or empty input, and build copies every builder field into a new instance through
 * applyConfig. The outer class's own setters skip those checks. release clears the camera config
 * and activity reference but keeps the numeric settings and token.
 */
package com.obvavo.sdk.android.alive.entity;

import android.app.Activity;
import android.text.TextUtils;

import com.obvavo.sdk.android.alive.interfaces.ICameraConfig;

import java.lang.ref.WeakReference;

public class SdkConfiguration {
    private int timeout = 30; //单位秒(120>timeout>10)
    private float distance = 3.0F;//(3-5)
    private String authToken;
    private int actionSize = 1;
    private int securityLevel = 0;
    /**
     * applyConfig overwrites every field, so these initializers, like this 2500, are never seen in
     * a built instance; the builder default of 3 replaces it.
     */
    private int actionSecond = 2500;
    private ICameraConfig iCameraConfig;
    /**
     * Held weakly so that a stored configuration does not keep the Activity from being collected;
     * callers must check get() for null.
     */
    private WeakReference<Activity> activityWeakReference;

    private SdkConfiguration() {
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public ICameraConfig getICameraConfig() {
        return iCameraConfig;
    }

    /**
     * Unlike Builder.setDistance, these setters store any value without a range check.
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setActionSize(int actionSize) {
        this.actionSize = actionSize;
    }

    public void setActionSecond(int actionSecond) {
        this.actionSecond = actionSecond;
    }

    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public WeakReference<Activity> getActivityWeakReference() {
        return activityWeakReference;
    }

    public int getTimeout() {
        return timeout;
    }

    public float getDistance() {
        return distance;
    }

    public String getAuthToken() {
        return authToken;
    }

    public int getActionSize() {
        return actionSize;
    }

    public int getActionSecond() {
        return actionSecond;
    }

    @Override
    public String toString() {
        return "SdkConfiguration{" +
                "distance=" + distance +
                ", timeout=" + timeout +
                ", authToken='" + authToken + '\'' +
                ", actionSize=" + actionSize +
                ", securityLevel=" + securityLevel +
                ", actionSecond=" + actionSecond +
                ", activityWeakReference=" + activityWeakReference +
                '}';
    }

    /**
     * Afterwards getICameraConfig and getActivityWeakReference return null, while the timing and
     * token settings stay readable.
     */
    public void release() {
        iCameraConfig = null;
        activityWeakReference = null;
    }

    public static class Builder {
        private int timeout = 30;
        private float distance = 3.0F;
        private String authToken;
        private int actionSize = 1;
        private int securityLevel = 0;
        private int actionSecond = 3;
        private ICameraConfig iCameraConfig;
        private WeakReference<Activity> activityWeakReference;

        public Builder setICameraConfig(ICameraConfig iCameraConfig) {
            if (iCameraConfig != null) {
                this.iCameraConfig = iCameraConfig;
            }
            return this;
        }

        /**
         * Only 1 is stored; any other value, including 0, leaves the current level, so once 1 is
         * set on a builder it cannot be set back to 0.
         */
        public Builder setSecurityLevel(int securityLevel) {
            if (securityLevel == 1) {
                this.securityLevel = securityLevel;
            }
            return this;
        }

        public Builder setActivity(Activity activity) {
            if (activity != null)
                this.activityWeakReference = new WeakReference<>(activity);
            return this;
        }

        public Builder setTimeout(int timeout) {
            // Both bounds are exclusive: 11 to 119 are kept, while 10 or 120 leave the default of
            // 30.
            if (timeout < 120 && timeout > 10)
                this.timeout = timeout;
            return this;
        }

        public Builder setDistance(float distance) {
            if (distance >= 3 && distance <= 5)
                this.distance = distance;
            return this;
        }

        public Builder setAuthToken(String authToken) {
            // Null or empty tokens are ignored, so authToken stays null unless a non-empty value
            // arrives.
            if (!TextUtils.isEmpty(authToken))
                this.authToken = authToken;
            return this;
        }

        public Builder setActionSize(int actionSize) {
            if (actionSize >= 1 && actionSize <= 4)
                this.actionSize = actionSize;
            return this;
        }

        public Builder setActionSecond(int actionSecond) {
            if (actionSecond >= 1 && actionSecond <= 5)
                this.actionSecond = actionSecond;
            return this;
        }

        /**
         * Copies every field, including null references, so applying to an existing configuration
         * also clears a camera config or activity the builder never received.
         */
        public void applyConfig(SdkConfiguration configuration) {
            configuration.timeout = timeout;
            configuration.distance = distance;
            configuration.authToken = authToken;
            configuration.actionSize = actionSize;
            configuration.securityLevel = securityLevel;
            configuration.actionSecond = actionSecond;
            configuration.iCameraConfig = iCameraConfig;
            configuration.activityWeakReference = activityWeakReference;
        }

        public SdkConfiguration build() {
            SdkConfiguration configuration = new SdkConfiguration();
            applyConfig(configuration);
            return configuration;
        }
    }
}
