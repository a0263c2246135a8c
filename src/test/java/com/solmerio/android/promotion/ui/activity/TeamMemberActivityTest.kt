/*
 * Logs in, opens the 我的 tab so that Core.userInfo is loaded, and then opens the member-reward page
 * by its link. It checks the member count in the header and a member's reward summed over her own
 * members. A separate TeamMemberModel, given a time window, is then loaded directly. The test
 * checks the names and rewards it lists, in order.
 */
package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import java.time.LocalDateTime

/** Team member rewards, opened by its link; the reward counts a member's own members too. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TeamMemberActivityTest {
    @Test
    fun memberRewardsListMyMembersWithWhatEachEarnedMe() {
        val store = AppHost.server.store
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to store.newToken(store.userByPhone("13800000001"))))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        Screen.tap("我的") // the 我的 tab loads the user
        waitFor("the user") { Core.userInfo.value != null }
        Nav.open("zct://zct.app/user/team/member/reward")
        // 王芳: 35.60 of her own + 4.30 from 赵敏
        waitFor("the members") { Nav.top() is TeamMemberActivity && Screen.shows("团队成员（3人）") && Screen.shows("39.90") }
        // A fresh model, apart from the activity, so setting its window does not touch the page on
        // screen.
        val model = TeamMemberModel()
        model.startTime.value = LocalDateTime.of(2024, 4, 1, 0, 0)
        model.endTime.value = LocalDateTime.of(2024, 4, 30, 23, 59, 59)
        var done = false
        // loadData(true) is followed by a callback that only flags completion. The list is read
        // from the model afterwards.
        model.loadData(true) { done = true }
        waitFor("the April members") { done }
        // The pairs are compared as an ordered list, so the order of the members counts as well as
        // their rewards.
        assertEquals(listOf("陈刚" to "12.85", "王芳" to "39.90"), model.list.map { it.friendName to it.friendReward })
    }

    /**
     * Polls with 50 ms idles and Nav pumps, and fails after 15 seconds, listing the screen texts.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }
}
