/*
 * Drives the app as a user would. It launches, waits for MainActivity, opens the version screen
 * through its zct link, checks its texts, then goes back with the back label. waitFor is the only
 * wait with a deadline; the other steps rely on Nav.open, Screen.tap and Nav.pump having done
 * their work when they return.
 */
package com.belneno.baseui.activity

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.AppVersionActivity
import com.solmerio.android.promotion.ui.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** A ThemeActivity screen of the app, opened through its router as a link would. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ThemeActivityTest {
    /**
     * Polls done every 50 ms, pumping navigation between tries. After 10 seconds it fails and
     * lists the texts on screen, showing where it stopped.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    @Test
    fun theVersionScreenShowsItsTitleBarAndContentAndItsBackClosesIt() {
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        Nav.open("zct://zct.app/user/version")
        // Asserted straight after open with no wait, so the new activity must already be on top.
        assertTrue(Nav.top() is AppVersionActivity)
        // Covers the back label and the title along with the page content.
        listOf("返回", "版本更新", "APP版本号：v1.2.8", "示例应用 一站式拉新不扣量平台").forEach { assertTrue(it, Screen.shows(it)) }
        Screen.tap("返回")
        // Pumps once so the finish caused by the back tap is processed before the top is checked.
        Nav.pump()
        assertTrue(Nav.top() is MainActivity)
    }
}
