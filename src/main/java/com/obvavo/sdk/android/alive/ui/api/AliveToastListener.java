package com.obvavo.sdk.android.alive.ui.api;

import android.content.Context;

/**
 * Replaces the system Toast for the SDK pages' messages.
 */
public interface AliveToastListener {
    void showToast(Context context, String msg);
}
