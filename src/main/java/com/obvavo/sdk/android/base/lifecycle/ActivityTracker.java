/*
 * Each method receives one activity lifecycle event for a single activity, and creation also gets
 * the saved-instance Bundle, which is null on a fresh start.
 */
package com.obvavo.sdk.android.base.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity lifecycle events forwarded by LifecycleTracker.
 */
public interface ActivityTracker {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);
}
