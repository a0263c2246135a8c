package com.obvavo.sdk.android.alive;

import android.content.Context;

/**
 * Holds the application context and app id given to CLBaseManager.init.
 */
public class AliveDetectorApplication {
    private static volatile Context context;
    private static volatile String appId;

    public static void init(Context ctx, String id) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appId = id;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }
}
