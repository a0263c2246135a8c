/*
 * Registers the application as its own activity lifecycle listener, so ZxActivityTool is given
 * every activity on creation and has it removed on destruction.
 */
package com.belneno.common

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.belneno.common.utils.ZxActivityTool

abstract class BaseApp : Application(), Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ZxActivityTool.pushActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        ZxActivityTool.removeActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
    override fun onCreate() {
        super.onCreate()
        // Registration happens before onInit, so activities started by subclass setup are already
        // tracked.
        registerActivityLifecycleCallbacks(this)
        onInit()
    }
    abstract fun onInit()
}
