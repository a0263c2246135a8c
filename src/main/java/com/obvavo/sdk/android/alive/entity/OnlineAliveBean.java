package com.obvavo.sdk.android.alive.entity;

/**
 * One liveness action handed to IAliveDetectedListener.onReceivedActions. This SDK build fetches no
 * action list, so the type carries no fields yet.
 */
public class OnlineAliveBean {
}
