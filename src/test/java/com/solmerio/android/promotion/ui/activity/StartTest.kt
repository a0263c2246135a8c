/*
 * Starts the app through Nav.launch as the launcher would, with preferences seeded by
 * AppHost.seed. It checks the update offer, the data on each of the four tabs, home links that
 * switch tabs, and the login prompt shown to a guest. startLoggedIn seeds the agreement flag and a
 * token for the first seeded user, so the launch lands on MainActivity logged in. The tests
 * without a token start as a guest. The version test changes the server's latest version and puts
 * it back in finally, because the stub server is shared beyond the single test.
 */
package com.solmerio.android.promotion.ui.activity

import com.belneno.common.Global
import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The app's start and its main screen, as a user starts it from the launcher. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartTest {
    private val server get() = AppHost.server

    /**
     * Polls every 50 ms of idling plus a Nav pump and fails after 10 seconds, listing every text
     * on screen.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    /**
     * Waits for MainActivity, so the callers can tap tabs at once.
     */
    private fun startLoggedIn() {
        val user = server.store.userByPhone("13800000001")
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to server.store.newToken(user)))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
    }

    @Test
    fun aNewerVersionIsOfferedAndCanBeIgnored() {
        // Set before the launch so that the start-up check sees version 1.3.0 / 130. The finally
        // block restores 1.2.8 / 128 even when an assertion fails.
        server.setLatestVersion("1.3.0", 130, false, "修复了提现问题", "/apk/app-1.3.0.apk")
        try {
            // Only the agreement flag is seeded, with no token, so this run starts as a guest.
            AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true))
            Nav.launch()
            waitFor("the update dialog") { Screen.shows("发现新版本") }
            assertTrue(Screen.shows("修复了提现问题"))
            Screen.tap("忽略")
            waitFor("the main screen") { Nav.top() is MainActivity }
        } finally {
            server.setLatestVersion("1.2.8", 128, false, "", "")
        }
    }

    @Test
    fun eachTabShowsTheStandInsData() {
        startLoggedIn()
        // the main screen composes all four tabs; the study tab's first category starts at its first page
        waitFor("the first category's first page") { Nav.top() is MainActivity && Screen.shows(server.store.courses.first().getString("title")) }
        Screen.tap("首页")
        // Expected texts come from the store's first entries, not literals, so the checks follow
        // whatever data is seeded.
        val project = server.store.projects.first().getString("projectName")
        waitFor("the project feed") { Screen.shows(project) }
        Screen.tap("推短剧")
        val drama = server.store.playlets.first().getString("productName")
        waitFor("the dramas") { Screen.shows(drama) }
        Screen.tap("推课堂")
        waitFor("the course types") { Screen.shows(server.store.courseTypes.first().getString("name")) }
        Screen.tap("我的")
        waitFor("the user's name") { Screen.shows(server.store.userByPhone("13800000001").info.getString("name")) }
    }

    @Test
    fun aHomeLinkSwitchesTabsOnTheSameMainScreen() {
        startLoggedIn()
        val main = Nav.top()
        // index=3 picks the 我的 tab. The identity check with === shows that the link reused the
        // existing MainActivity rather than opening a new one.
        Nav.open("zct://zct.app/homePage?index=3")
        waitFor("the 我的 tab") { Screen.shows("我的") && Nav.top() === main }
        Nav.open("zct://zct.app/homePage?index=1")
        // This is asserted at once, without waiting, so opening the link must not push a new
        // activity even briefly.
        assertTrue(Nav.top() === main)
    }

    @Test
    fun theLoginGateAsksAGuestToLogIn() {
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        // No token was seeded, so checkLogin is false before the login prompt appears.
        assertTrue(!Utils.checkLogin())
        waitFor("the login dialog") { Screen.shows("登录体验") }
        Screen.tap("登录体验")
        waitFor("the login screen") { Nav.top() is LoginActivity }
    }
}
