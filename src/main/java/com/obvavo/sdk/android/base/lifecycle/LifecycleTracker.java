/*
 * Registers one set of Application activity callbacks that forwards each event to every
 * ActivityTracker and derives foreground and background state for FrontBackTracker observers.
 * State lives in static fields. resumeTimestamp is 0 while in background, and otherwise the
 * elapsedRealtime of the first resume. topActivity is the last resumed Activity. The callbacks
 * read the tracker sets at each event, so trackers added after registration are still notified.
 */
package com.obvavo.sdk.android.base.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.obvavo.sdk.android.base.constant.LogConstant;
import com.obvavo.sdk.android.base.tools.LogTool;

import java.util.HashSet;
import java.util.Set;

/**
 * SDK内部生命周期观察对象
 */

public class LifecycleTracker {

    public static Set<ActivityTracker> activityTrackers = new HashSet<>();
    public static Set<FrontBackTracker> frontBackTrackers = new HashSet<>();

    /**
     * Returns the live set, not a copy, so changes made through it change who is notified.
     */
    public static Set getFrontBackTrackers() {
        return frontBackTrackers;
    }

    public static Set getActivityTrackers() {
        return activityTrackers;
    }

    /**
     * A value of 0 means background; it is set back to 0 when the top activity stops.
     */
    public static long resumeTimestamp;

    public static long setResumeTimestamp(long timestamp) {
        return resumeTimestamp = timestamp;
    }

    public static long getResumeTimestamp() {
        return resumeTimestamp;
    }

    public static Activity topActivity;

    public static Activity setTopActivity(Activity act) {
        return topActivity = act;
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    /**
     * 添加Activity观察者
     */
    public static void addActivityTracker(ActivityTracker tracker) {
        // Null is ignored, and a tracker equal to one already in the set is not added twice.
        if (tracker != null) {
            LifecycleTracker.activityTrackers.add(tracker);
        }
    }

    /**
     * 添加前后台观察者
     */
    public static void addFrontBackTracker(FrontBackTracker tracker) {
        if (tracker != null) {
            LifecycleTracker.frontBackTrackers.add(tracker);
        }
    }

    /**
     * 注册生命周期回调
     */
    public static void registerActivityLifecycleCallbacks(Context context) {
        // Each call registers a separate callback object, so calling it twice delivers every event
        // twice. Without an Application context, nothing is registered and only a log line is
        // written.
        if (context != null && context.getApplicationContext() != null && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    for (ActivityTracker tracker:(Set<ActivityTracker>) LifecycleTracker.getActivityTrackers()) {
                        tracker.onActivityCreated(activity, savedInstanceState);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Activity trackers hear the resume before the foreground check, so they see
                    // it ahead of any onForeground call.
                    for (ActivityTracker tracker:(Set<ActivityTracker>) LifecycleTracker.getActivityTrackers()) {
                        tracker.onActivityResumed(activity);
                    }
                    // Only the first resume after background starts the foreground state. For
                    // example, A resumes and onForeground fires; when A opens B, B resumes with
                    // the timestamp already set, so there is no second call.
                    if (LifecycleTracker.getResumeTimestamp() == 0) {
                        LifecycleTracker.setResumeTimestamp(SystemClock.elapsedRealtime());
                        for (FrontBackTracker tracker: (Set<FrontBackTracker>) LifecycleTracker.getFrontBackTrackers()) {
                            tracker.onForeground();
                        }
                    }

                    // topActivity is set after the checks, so onActivityStopped can tell whether
                    // the stopping Activity is the one in front.
                    LifecycleTracker.setTopActivity(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    for (ActivityTracker tracker:(Set<ActivityTracker>) LifecycleTracker.getActivityTrackers()) {
                        tracker.onActivityPaused(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    for (ActivityTracker tracker:(Set<ActivityTracker>) LifecycleTracker.getActivityTrackers()) {
                        tracker.onActivityStopped(activity);
                    }
                    Activity topActivity = LifecycleTracker.getTopActivity();
                    // Continuing the example, when A stops after B resumed, topActivity is B and
                    // nothing happens. When B later stops with no newer resume, it is the top, so
                    // the state resets and onBackground fires. A null top also counts as
                    // background.
                    if (topActivity == null || topActivity == activity) {
                        LifecycleTracker.setResumeTimestamp(0);
                        LifecycleTracker.setTopActivity(null);
                        for (FrontBackTracker tracker: (Set<FrontBackTracker>) LifecycleTracker.getFrontBackTrackers()) {
                            tracker.onBackground();
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    for (ActivityTracker tracker:(Set<ActivityTracker>) LifecycleTracker.getActivityTrackers()) {
                        tracker.onActivityDestroyed(activity);
                    }
                }
            });
        } else {
            LogTool.d(LogConstant.PROCESS_LOGTAG , "registerActivityLifecycleCallbacks() -> return;");
        }
    }

    /**
     * 移除某个Activity观察者
     */
    public static void removeActivityTracker(ActivityTracker tracker) {
        activityTrackers.remove(tracker);
    }

    /**
     * 移除某个前后台观察者
     */
    public static void removeFrontBackTracker(FrontBackTracker tracker) {
        frontBackTrackers.remove(tracker);
    }

}
