package com.obvavo.sdk.android.alive.ui.utils;

import android.app.Activity;
import android.view.Window;

import androidx.core.view.WindowInsetsControllerCompat;

public class StatusBarUtils {

    /**
     * Sets the status bar icon and text colour: dark on a light bar when darkText is true.
     */
    public static void tint(Activity activity, boolean darkText) {
        Window window = activity.getWindow();
        if (window == null) return;
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(darkText);
    }
}
