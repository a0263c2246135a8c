package com.belneno.common.utils

import android.app.Activity
import android.os.Process
import java.util.Stack

/**
 * The stack of live activities, kept by BaseApp's lifecycle callbacks.
 */
object ZxActivityTool {
    private val activityStack = Stack<Activity>()

    fun pushActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    fun getActivityStack(): Stack<Activity>? = activityStack

    /** The activity on top; there is always one while the app shows a screen. */
    fun currentActivity(): Activity = activityStack.lastElement()

    /** Finishes every live activity of that class. */
    fun finishActivity(cls: Class<*>) {
        activityStack.filter { it.javaClass == cls }.forEach { it.finish() }
    }

    /** Finishes every activity and ends the process. */
    fun AppExit(context: Activity?) {
        activityStack.toList().forEach { it.finish() }
        activityStack.clear()
        context?.finishAffinity()
        Process.killProcess(Process.myPid())
    }
}
