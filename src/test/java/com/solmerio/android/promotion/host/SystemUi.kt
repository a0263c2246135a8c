package com.solmerio.android.promotion.host

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The system's part where the app asks it for something: a permission prompt the user allows, and
 * a photo picker, document picker or camera that answers with an image file.
 */
object SystemUi {
    private val answered = mutableSetOf<Any>()

    /** Allows the top activity's pending permission prompt, if any, as a user tapping 允许 would. */
    fun allow(): Boolean {
        val activity = Nav.top() ?: return false
        val req = shadowOf(activity).lastRequestedPermission ?: return false
        if (!answered.add(req)) return false
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*req.requestedPermissions)
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
            IntArray(req.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        Nav.pump()
        return true
    }

    /**
     * Answers the last request that left the app (photo picker, document picker, camera) with
     * [image]: a picker gets a content:// uri to a copy of it, a camera gets it written to its
     * output uri. A pending permission prompt in the way is allowed first.
     */
    fun pick(image: File) {
        Nav.pump()
        if (allow()) repeat(5) { Screen.idle(50); Nav.pump() }
        val activity = Nav.top() ?: error("no activity")
        val app = RuntimeEnvironment.getApplication()
        val req = shadowOf(activity).peekNextStartedActivityForResult()
            ?.takeIf { it.requestCode >= 0 && it.intent.component?.packageName != app.packageName }
            ?: error("nothing was asked of the system")
        shadowOf(activity).nextStartedActivityForResult
        val out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)
        val data = if (out != null) {
            app.contentResolver.openOutputStream(out)!!.use { image.inputStream().copyTo(it) }
            null
        } else {
            val copy = File(File(app.cacheDir, "picked").apply { mkdirs() }, image.name)
            image.copyTo(copy, overwrite = true)
            Intent().setData(FileProvider.getUriForFile(app, app.packageName + ".fileprovider", copy))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, data)
        Nav.pump()
    }
}
