package com.obvavo.sdk.android.alive.interfaces;

/**
 * Host-side camera settings carried by SdkConfiguration; this SDK build reads none of them.
 */
public interface ICameraConfig {
}
