/*
 * Wraps one Handler bound to the main looper, so every Runnable passed in runs on the main thread.
 * removeMessage cancels pending posts of that same Runnable instance.
 */
package com.obvavo.sdk.android.base.async;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        mainHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }

    public static void removeMessage(Runnable r) {
        mainHandler.removeCallbacks(r);
    }
}
