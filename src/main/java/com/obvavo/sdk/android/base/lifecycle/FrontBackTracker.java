package com.obvavo.sdk.android.base.lifecycle;

/**
 * App foreground/background switches seen by LifecycleTracker.
 */
public interface FrontBackTracker {
    void onForeground();

    void onBackground();
}
