/*
 * Logs in as one user, opens the profile screen and drives two changes. The avatar test answers
 * the album request itself through Robolectric, passes the picked image through the cropper, hands
 * the cropper's result back to the profile, then compares the uploaded bytes with the cropped file
 * and checks the remaining count. The quota test first marks the nickname as changed three times
 * this month in the server's extra map, then checks that confirming the notice opens no sheet and
 * changes nothing.
 */
package com.solmerio.android.promotion.ui.activity.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.belneno.baseui.activity.ImageCropActivity
import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

/** The profile screen (/user/info): avatar through the photo picker, crop and upload; quota. One user per class: the app keeps its session in memory across starts in one JVM. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {
    private val server get() = AppHost.server

    /**
     * Polls done() with 50 ms of UI idle and a navigation pump per check, failing after 15 seconds
     * with the texts on screen.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    private fun openProfile(phone: String): Activity {
        // Seeds the start agreement as accepted and a fresh token for this phone's user, so the
        // app starts already logged in.
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to server.store.newToken(server.store.userByPhone(phone))))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        Screen.tap("我的")
        // Matched by phone, so a user kept in memory from an earlier start is not mistaken for
        // this one.
        waitFor("the user's info") { Core.userInfo.value?.phone == phone }
        Nav.open("zct://zct.app/user/info")
        waitFor("the profile") { Nav.top() is UserinfoActivity && Screen.shows("我的上级") }
        return Nav.top()!!
    }

    /** The system's part: answers the activity's last request for a result. */
    private fun answer(activity: Activity, code: Int, data: Intent?) {
        // Takes the latest request for a result from the activity's shadow and fails if there is
        // none, so an answer never arrives without a request.
        val req = shadowOf(activity).nextStartedActivityForResult ?: error("nothing was asked of the system")
        // receiveResult matches the request by its intent and delivers the code and data to the
        // activity as the system would.
        shadowOf(activity).receiveResult(req.intent, code, data)
        // Pumping lets the activity act on the result before the next step runs.
        Nav.pump()
    }

    @Test
    fun anAvatarPickedFromTheAlbumIsCroppedUploadedAndServed() {
        val profile = openProfile("13800000001")
        Screen.tap("修改头像")
        waitFor("the quota notice") { Screen.shows("本月剩余3次") }
        Screen.tap("确定")
        waitFor("the image source sheet") { Screen.shows("相册") }
        Screen.tap("相册")
        val picked = File(RuntimeEnvironment.getApplication().cacheDir, "picked.png").apply {
            // A 400 by 300 bitmap filled with one opaque colour and written as PNG, so the cropper
            // has a real image to open.
            outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
                .compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Answers the album request with RESULT_OK and the file's Uri as its data.
        answer(profile, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitFor("the cropper") { Nav.top() is ImageCropActivity && Screen.shows("确定裁剪") }
        val crop = Nav.top()!!
        Screen.tap("确定裁剪")
        // The cropper ends itself after 确定裁剪; its result is read only once it is finishing or
        // destroyed.
        waitFor("the crop to finish") { crop.isFinishing || crop.isDestroyed }
        // The cropper's own result code and intent are passed to the profile as the answer to its
        // crop request.
        answer(profile, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        val zhou = server.store.userByPhone("13800000001")
        waitFor("the new avatar") { zhou.info.getString("avatar").startsWith("/files/upload/USER_AVATAR/") }
        // The cropped file's path comes from the filePath extra of the cropper's result; its bytes
        // must equal what the server stored under the avatar path.
        val sent = File(shadowOf(crop).resultIntent.getStringExtra("filePath")!!)
        assertArrayEquals(sent.readBytes(), server.store.files[zhou.info.getString("avatar")])
        // Three changes were left before, so two remain after this one.
        waitFor("the remaining count") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "修改成功！本月剩余修改次数：2次" }
    }

    @Test
    fun aUsedUpNicknameQuotaShowsItsWarningAndSendsNothing() {
        val zhou = server.store.userByPhone("13800000001")
        @Suppress("UNCHECKED_CAST")
        val used = server.store.extra.getOrPut("profile.modifyCounts") { java.util.concurrent.ConcurrentHashMap<String, Int>() } as MutableMap<String, Int>
        // Three uses this month, so the notice is expected to report 0 remaining.
        used["${zhou.id}|name|${java.time.YearMonth.now()}"] = 3
        val profile = openProfile("13800000001")
        Screen.tap("修改昵称")
        waitFor("the quota notice") { Screen.shows("本月剩余0次") }
        Screen.tap("确定")
        // A fixed 300 ms idle instead of a wait: nothing should appear, so there is no condition
        // to wait for.
        Screen.idle(300); Nav.pump()
        assertTrue("no nickname sheet", !Screen.shows("确认修改"))
        assertEquals("周明", zhou.info.getString("name"))
        // Identity compare: the same profile activity is still on top, with nothing opened over
        // it.
        assertTrue(Nav.top() === profile)
    }
}
