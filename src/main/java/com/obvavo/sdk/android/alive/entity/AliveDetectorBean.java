/*
 * Holds detection settings as public mutable fields with setters; UserConfigManager produces it
 * from an SdkConfiguration through SdkConfigConverter. The field defaults apply only until a
 * caller overwrites them, and no range is enforced here, unlike SdkConfiguration.Builder.
 */
package com.obvavo.sdk.android.alive.entity;

public class AliveDetectorBean {
    /**
     * The comments give intended ranges, but setTimeout and setDistance store any value.
     */
    public int timeout = 30; //单位秒(120>timeout>10)
    public float distance = 3.0F;//(3-5)
    public String authToken;
    public int actionSize;
    public int securityLevel;
    public int actionSecond;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setActionSize(int actionSize) {
        this.actionSize = actionSize;
    }

    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void setActionSecond(int actionSecond) {
        this.actionSecond = actionSecond;
    }

    public String getAuthToken() {
        return authToken;
    }

    public int getActionSize() {
        return actionSize;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }
}
