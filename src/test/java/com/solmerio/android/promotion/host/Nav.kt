package com.solmerio.android.promotion.host

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.KeyEvent
import com.solmerio.android.promotion.utils.Utils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The Android host's part in moving between screens: it starts the launcher activity, starts the
 * activities the app asks for, and ends the ones the app finishes.
 */
object Nav {
    private val live = mutableListOf<ActivityController<out Activity>>()

    /** Starts the app as a user does: the manifest's launcher activity. */
    fun launch(): Activity {
        live.clear()
        outside.clear()
        val app = RuntimeEnvironment.getApplication()
        start(app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("no launcher activity"))
        pump()
        return top() ?: error("the launcher activity did not stay")
    }

    /** Intents the app handed to other apps (a browser, WeChat, the dialler), oldest first. */
    val outside = mutableListOf<Intent>()

    private fun start(intent: Intent) {
        val app = RuntimeEnvironment.getApplication()
        val name = intent.component?.className
        if (name == null || intent.component?.packageName != app.packageName) {
            outside += intent
            return println("(leaves the app: $intent)")
        }
        val cls = Class.forName(name).asSubclass(Activity::class.java)
        val mode = app.packageManager.getActivityInfo(ComponentName(app, cls), 0).launchMode
        val at = live.indexOfFirst { it.get().javaClass == cls }
        if (at >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)) {
            // brought to the front: the activities above it end, and it gets the new intent
            live.drop(at + 1).forEach { it.get().finish() }
            live[at].newIntent(intent)
            return
        }
        live += Robolectric.buildActivity(cls, intent).setup()
    }

    /** Lets the app run, then starts and ends activities as it asked, until nothing changes. */
    fun pump() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        repeat(30) {
            Screen.idle()
            var changed = false
            generateSequence { app.nextStartedActivity }.forEach { start(it); changed = true }
            live.filter { it.get().isFinishing || it.get().isDestroyed }.forEach {
                if (!it.get().isDestroyed) it.pause().stop().destroy()
                live.remove(it); changed = true
            }
            if (!changed) return
        }
    }

    fun top(): Activity? = live.lastOrNull()?.get()

    /** Presses back on the top window (a dialog or sheet, else the top activity). */
    fun back() {
        val root = Screen.roots().last()
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        pump()
    }

    /** Opens a link through the app's own router, as a banner or notice would. */
    fun open(link: String) {
        Utils.toActivity(link)
        pump()
    }
}
