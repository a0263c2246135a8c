/*
 * Adds a user invited by an existing one, opens that user's profile screen, and checks the
 * inviter's code and, after 联系上级, the inviter's contact. waitFor polls with a timeout, and
 * openProfile seeds the saved state, starts the app and goes to the profile, so the test body
 * begins on the profile screen.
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

/** 我的上级 on the profile screen: a user registered with an invite code sees the inviter's contacts. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LeaderTest {
    private val server get() = AppHost.server

    /**
     * Polls until done() holds, idling the UI 50 ms and pumping navigation between checks; after
     * 15 seconds it fails with the on-screen texts, so a stuck wait reports what was shown.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    private fun openProfile(phone: String): Activity {
        // Seeds the start agreement as accepted and a fresh token for the user, so the app starts
        // logged in as that phone without the login screens.
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to server.store.newToken(server.store.userByPhone(phone))))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        Screen.tap("我的")
        // Waits until the loaded info is this phone's, not merely present, so the profile is not
        // opened with a user left from an earlier start.
        waitFor("the user's info") { Core.userInfo.value?.phone == phone }
        Nav.open("zct://zct.app/user/info")
        waitFor("the profile") { Nav.top() is UserinfoActivity && Screen.shows("我的上级") }
        // Returns the profile activity, which the wait above has already put on top.
        return Nav.top()!!
    }

    @Test
    fun myLeaderShowsTheInvitersContacts() {
        val zhou = server.store.userByPhone("13800000001")
        // The last argument makes the first user the new user's inviter, which is what 我的上级 then
        // shows.
        server.store.addUser("13800000009", null, "王芳", zhou)
        openProfile("13800000009")
        waitFor("the inviter's code") { Screen.shows("上级邀请码：860001") }
        Screen.tap("联系上级")
        waitFor("the leader's contacts") { Screen.shows("zhouming_tg") }
    }

}
