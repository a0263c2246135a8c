/*
 * Opens the notice centre at tab index 1 and opens the same private message twice. After each
 * back, the badge beside 站内信 must equal the server's unread count over notices 405 and 406, so a
 * repeated read is not counted again. A platform notice is then opened, and a read_record row must
 * appear for id 402 while 401 stays absent.
 */
package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.database.ZctDB
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Read state in the notice centre: 站内信 on the server, counted once; the other types on the device (Room read_record). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NoticeReadStateTest {
    private val server get() = AppHost.server
    private val zhou get() = server.store.userByPhone("13800000001")

    /**
     * Polls done for up to 20 seconds, idling 50 ms and pumping Nav each round, and fails with the
     * on-screen texts on timeout.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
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

    /**
     * Counts which of the two ids are missing from the server's read set for the user. With no set
     * stored yet, orEmpty makes both count, giving 2.
     */
    private fun serverUnread() = listOf("405", "406").count { it !in server.store.readNotices[zhou.id].orEmpty() }

    @Test
    fun aNoticeReadOnceIsNoLongerCountedUnread() {
        startLoggedIn()
        Nav.open("zct://zct.app/notice?index=1")
        waitFor("the private messages") { Screen.shows("欢迎加入推广平台") }
        repeat(2) {
            Screen.tap("欢迎加入推广平台")
            waitFor("the details") { Nav.top() is SystemNoticeDetailsActivity }
            Nav.back()
            waitFor("the centre with the server's count") { Nav.top() is SystemNoticeActivity && badge() == serverUnread().toString() }
        }
        assertTrue("406" in server.store.readNotices[zhou.id].orEmpty())
        // a platform notice is marked read on the device, and stays read when the centre is opened again
        Screen.tap("推广平台新版本上线")
        waitFor("the details") { Nav.top() is SystemNoticeDetailsActivity }
        // exists is called through runBlocking inside the polling lambda. The record is awaited
        // rather than read once, so it may be written some time after the details screen is on
        // top.
        waitFor("the local read record") { runBlocking { ZctDB.db.readRecordDao().exists(0, "402") } > 0 }
        assertEquals(0, runBlocking { ZctDB.db.readRecordDao().exists(0, "401") })
    }
}
