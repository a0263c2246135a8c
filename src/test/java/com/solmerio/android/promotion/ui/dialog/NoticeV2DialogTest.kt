/*
 * Starts the app logged in as a seeded user and waits for MainActivity, then for the pop-up's 确定
 * button. The test counts the root windows, taps the button and passes once a root is gone, the
 * button text is no longer shown and MainActivity is still on top.
 */
package com.solmerio.android.promotion.ui.dialog

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The home pop-up notice: shown to a logged-in user at the start, closed with 确定. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NoticeV2DialogTest {
    /**
     * Polls with Screen.idle(50) and Nav.pump, with a 20 s limit, and reports the on-screen texts
     * on timeout.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    private fun start() {
        val server = AppHost.server
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true,
            Core.KEY_CORE_TOKEN to server.store.newToken(server.store.userByPhone("13800000001"))))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
    }

    @Test
    fun thePopUpNoticeShowsOnceAndClosesWithOk() {
        start()
        waitFor("the pop-up") { Screen.shows("确定") }
        // Counting roots tells a closed dialog apart from one whose text merely changed: the wait
        // ends only when a window is removed.
        val windows = Screen.roots().size
        Screen.tap("确定")
        waitFor("the pop-up to close") { Screen.roots().size < windows }
        assertFalse(Screen.shows("确定"))
        assertTrue(Nav.top() is MainActivity)
    }
}
