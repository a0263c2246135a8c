/*
 * Logs in through seeded state, opens the profile by route, and changes the nickname through the
 * quota notice and the nickname sheet. An empty name is submitted first and must leave the sheet
 * open and the stored name unchanged; a typed name is then saved on the server and shown on screen
 * once the sheet closes.
 */
package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Changing the nickname on the profile screen (its sheet changes its own content: first app start of its class). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NicknameTest {
    private val server get() = AppHost.server

    /**
     * Polls done() with 50 ms of UI idle and a navigation pump per check, failing after 15 seconds
     * with the on-screen texts.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    @Test
    fun aNewNicknameIsSavedAndTheRemainingCountShown() {
        val zhou = server.store.userByPhone("13800000001")
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to server.store.newToken(zhou)))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        Screen.tap("我的")
        // Waits only for some user info, not for this phone's, unlike openProfile in the other
        // profile tests.
        waitFor("the user's info") { Core.userInfo.value != null }
        Nav.open("zct://zct.app/user/info")
        waitFor("the profile") { Nav.top() is UserinfoActivity && Screen.shows("修改昵称") }
        Screen.tap("修改昵称")
        // The notice reports three changes left before this one is made.
        waitFor("the quota notice") { Screen.shows("本月剩余3次") }
        Screen.tap("确定")
        waitFor("the nickname sheet") { Screen.shows("确认修改") }
        Screen.tap("确认修改")
        // The sheet is already open, so this wait passes at once; the stored-name check below is
        // what shows the empty name was not saved.
        waitFor("the empty-name refusal") { Screen.shows("确认修改") }
        assertEquals("周明", zhou.info.getString("name"))
        Screen.type("请输入新昵称", "周明推广")
        Screen.tap("确认修改")
        // Waits on the server's copy first, then on the screen, since the sheet closes and the
        // profile refreshes only after the save.
        waitFor("the saved name") { zhou.info.getString("name") == "周明推广" }
        waitFor("the new name on screen") { Screen.shows("周明推广") && !Screen.shows("确认修改") }
    }
}
