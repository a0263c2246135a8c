package com.solmerio.android.promotion.host

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.KeyEvent
import com.solmerio.android.promotion.utils.Utils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * The Android host's part in moving between screens: it starts the launcher activity, starts the
 * activities the app asks for, and ends the ones the app finishes.
 */
object Nav {
    private val live = mutableListOf<ActivityController<out Activity>>()
    /** Who started each live activity, and with which intent, for handing its result back. */
    private val callers = mutableMapOf<Activity, Pair<Activity, Intent>>()

    /**
     * When true, an activity started for a result hands its result to the activity that started
     * it once it finishes, as Android does (off by default: some tests hand results back themselves).
     */
    var deliverResults = false

    /** Starts the app as a user does: the manifest's launcher activity. */
    fun launch(): Activity {
        live.clear()
        callers.clear()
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
        val caller = top()
        live += Robolectric.buildActivity(cls, intent).setup()
        if (caller != null) callers[live.last().get()] = caller to intent
    }

    /** Lets the app run, then starts and ends activities as it asked, until nothing changes. */
    fun pump() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        repeat(30) {
            Screen.idle()
            var changed = false
            // Robolectric hands back the most recent start first; start them in the order asked
            generateSequence { app.nextStartedActivity }.toList().asReversed().forEach { start(it); changed = true }
            live.filter { it.get().isFinishing || it.get().isDestroyed }.forEach {
                if (!it.get().isDestroyed) it.pause().stop().destroy()
                live.remove(it); changed = true
                callers.remove(it.get())?.let { (caller, intent) -> if (deliverResults) handBack(caller, intent, it.get()) }
            }
            if (!changed) return
        }
    }

    private fun handBack(caller: Activity, intent: Intent, finished: Activity) {
        if (caller.isFinishing || caller.isDestroyed) return
        // the request code the caller asked with, as Robolectric's instrumentation logged it
        val shadow = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowInstrumentation>(
            RuntimeEnvironment.getActivityThread().let { it.javaClass.getMethod("getInstrumentation").invoke(it) })
        val map = org.robolectric.shadows.ShadowInstrumentation::class.java.getDeclaredField("intentRequestCodeMap")
            .apply { isAccessible = true }.get(shadow) as Map<*, *>
        val target = map[Intent.FilterComparison(intent)] ?: return
        val code = target.javaClass.getDeclaredField("requestCode").apply { isAccessible = true }.getInt(target)
        if (code < 0) return
        shadowOf(caller).receiveResult(intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
    }

    fun top(): Activity? = live.lastOrNull()?.get()

    /** Presses back on the top window (a dialog or sheet, else the top activity). */
    fun back() {
        val root = Screen.roots().last()
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        pump()
    }

    /**
     * The system's part in a request for a file: answers the top activity's last request for a result
     * with [file], as the camera (writing it to the picture Uri it was given) or the document picker would.
     */
    fun pick(file: File) {
        val activity = top() ?: error("no activity")
        var req = shadowOf(activity).nextStartedActivityForResult ?: error("nothing was asked of the system")
        while (req.intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
            // the user allows what the app asks for first (the camera, the photos), and the app goes on to its request
            val names = req.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES") ?: emptyArray()
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*names)
            val granted = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { PackageManager.PERMISSION_GRANTED })
            Activity::class.java.getDeclaredMethod("dispatchActivityResult", String::class.java, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Intent::class.java, String::class.java)
                .apply { isAccessible = true }.invoke(activity, "@android:requestPermissions:", req.requestCode, Activity.RESULT_OK, granted, "allowed")
            pump()
            req = shadowOf(activity).nextStartedActivityForResult ?: error("nothing was asked of the system once allowed")
        }
        val data = if (req.intent.action == MediaStore.ACTION_IMAGE_CAPTURE) {
            @Suppress("DEPRECATION")
            val out = req.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT) ?: error("the camera was given no Uri")
            activity.contentResolver.openOutputStream(out)!!.use { o -> file.inputStream().use { it.copyTo(o) } }
            null
        } else Intent().setData(Uri.fromFile(file))
        shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, data)
        pump()
    }

    /** Opens a link through the app's own router, as a banner or notice would. */
    fun open(link: String) {
        Utils.toActivity(link)
        pump()
    }
}
