/*
 * Logs in as a seeded user and opens the notice centre by tapping the newest platform notice on
 * the home strip. It then checks that opening a 站内信 message marks it read on the server and lowers
 * the count beside the tab. badge reads the screen text that follows the tab label. serverUnread
 * counts which of the messages 405 and 406 the store still holds as unread, so the badge is
 * compared with the server's state rather than a fixed number.
 */
package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The notice centre, from the home notice strip: tabs, details, read state (server for 站内信, the device for the rest). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SystemNoticeTest {
    private val server get() = AppHost.server
    private val zhou get() = server.store.userByPhone("13800000001")

    private fun waitFor(what: String, done: () -> Boolean) {
        // The deadline here is 20 seconds, longer than the other tests' waits.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    private fun startLoggedIn() {
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to server.store.newToken(zhou)))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
    }

    /** The number beside the 站内信 tab. */
    private fun badge() = Screen.texts().let { t -> t.getOrNull(t.indexOf("站内信") + 1) }

    private fun serverUnread() = listOf("405", "406").count { it !in server.store.readNotices[zhou.id].orEmpty() }

    @Test
    fun theStripOpensTheCentreAndReadingAPrivateMessageLowersItsCount() {
        startLoggedIn()
        waitFor("the latest platform notice on the strip") { Screen.shows("平台五一假期结算安排") }
        Screen.tap("平台五一假期结算安排")
        waitFor("the notice centre") { Nav.top() is SystemNoticeActivity && Screen.shows("推广平台新版本上线") }
        // Both sides are strings, so the badge must show the bare count, for example "2" while
        // neither message is read.
        assertEquals(serverUnread().toString(), badge())
        Screen.tap("站内信")
        Screen.tap("您的提现已到账")
        waitFor("the details") { Nav.top() is SystemNoticeDetailsActivity && Screen.shows("公告详情") }
        // This is checked straight after the details show: opening the details alone must record
        // the read on the server.
        assertTrue("405" in server.store.readNotices[zhou.id].orEmpty())
        Nav.back()
        // This waits for the badge to match the server again after going back. With 405 read,
        // serverUnread drops by one.
        waitFor("the lowered count") { badge() == serverUnread().toString() }
    }
}
