/*
 * Logs in a user and taps 我的 so Core.userInfo is loaded. It then opens 团队 from the home menu and
 * checks MyTeamActivity: the reward total, invite code, member counts and FAQ. It also checks that
 * the invite poster sheet opens and that the team data screen shows three members and a masked
 * phone.
 */
package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** My team, from the home menu the server lists: invite code, rewards and counts, FAQ, the invite poster sheet. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MyTeamActivityTest {
    @Test
    fun myTeamShowsRewardCountsFaqAndOpensTheInvitePoster() {
        val server = AppHost.server
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to server.store.newToken(server.store.userByPhone("13800000001"))))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        Screen.tap("我的") // the 我的 tab loads the user
        waitFor("the user") { Core.userInfo.value != null }
        Screen.tap("首页")
        waitFor("the home menu") { Screen.shows("团队") }
        Screen.tap("团队")
        // Pumps once right after the tap, so the first check in waitFor already sees whatever
        // activity the tap started.
        Nav.pump()
        // The total is 35.60 + 12.85 + 4.30 = 52.75, the three products in the comment below.
        waitFor("my team") { Nav.top() is MyTeamActivity && Screen.shows("52.75") && Screen.shows("怎样邀请好友加入团队？") }
        // 王芳 356.00 × 10% + 陈刚 128.50 × 10% + 赵敏 86.00 × 5%; 3 direct, 2 second-level, 2 of them with income
        val texts = Screen.texts()
        check(texts.any { it.contains("邀请码: 860001") }) { texts }
        // containsAll only proves that texts equal to 3 and 2 exist somewhere on screen, not which
        // labels they sit beside.
        check(texts.containsAll(listOf("3", "2"))) { texts }
        Screen.tap("立即邀请")
        waitFor("the team poster sheet") { Screen.shows("通过您的链接注册") }
        Nav.back()
        Screen.tap("查看我的团队数据")
        Nav.pump()
        waitFor("the team data") { Nav.top() is TeamDataActivity && Screen.shows("下级成员(3人)") && Screen.shows("139****0013") }
    }

    /**
     * Same polling as elsewhere, but with a 15-second limit.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }
}
