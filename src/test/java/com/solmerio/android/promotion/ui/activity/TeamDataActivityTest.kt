/*
 * Logs in as a user with an invite tree and checks the team pages two ways. One is through the UI:
 * TeamDataActivity's tabs and keyword filter, and SecondaryActivity opened by links. The other is
 * by calling TeamDataViewModel and TeamDataListViewModel directly and waiting on their LiveData or
 * callbacks. startAs seeds the agreement flag and a token for the given phone, then waits for
 * MainActivity. The second test adds a user to the store under a direct member, which changes the
 * second-level count that the first test sees as two. waitFor, defined last, allows 15 seconds.
 */
package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.entity.project.ProjectUserTeamData
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.viewmodel.TeamDataListViewModel
import com.solmerio.android.promotion.viewmodel.TeamDataViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import java.time.LocalDateTime

/** Team data (下级 / 次级 tabs), a subordinate's own members, and the rules under them. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TeamDataActivityTest {
    private val store get() = AppHost.server.store

    private fun startAs(phone: String) {
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to store.newToken(store.userByPhone(phone))))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
    }

    @Test
    fun teamDataListsMembersAndOpensASubordinatesTeam() {
        startAs("13800000001")
        Nav.open("zct://zct.app/user/team/member")
        // newest first: 刘洋 joined last
        waitFor("the direct members, in view under the tabs") { Nav.top() is TeamDataActivity && Screen.shows("次级成员(2人)") && Screen.inView("139****0013") }
        // check fails the test if a second-level member appears on the direct-members tab.
        check(!Screen.shows("139****0022")) { "a second-level member on the 下级 tab: ${Screen.texts()}" }
        // a keyword reloads the list from page 1: just 陈刚, then all three again
        Screen.type("请输入我的昵称", "0012")
        waitFor("just 陈刚") { Screen.shows("139****0012") && !Screen.shows("139****0013") && !Screen.shows("139****0011") }
        // After typing, the field is found by the text it now shows, "0012". Typing an empty
        // string clears the keyword and reloads every member.
        Screen.type("0012", "")
        waitFor("all three back") { Screen.shows("139****0011") && Screen.shows("139****0012") && Screen.shows("139****0013") }
        Screen.tap("次级成员(2人)")
        waitFor("the second-level members") { Screen.shows("139****0022") }
        // a subordinate with members of their own opens their team, as the item's 下级用户 does
        Nav.open("zct://zct.app/user/secondary?secondaryId=${store.userByPhone("13900000011").id}")
        waitFor("王芳's members") { Nav.top() is SecondaryActivity && Screen.shows("139****0022") }
        // an id that is no number opens the page without one
        val wangFang = Nav.top()
        // A non-numeric id: the page must still open.
        Nav.open("zct://zct.app/user/secondary?secondaryId=abc")
        // The !== check shows that a new SecondaryActivity was pushed rather than the previous one
        // reused.
        waitFor("the page without an id") { Nav.top() is SecondaryActivity && Nav.top() !== wangFang }
        Screen.idle(300)
    }

    @Test
    fun countsFollowTheInviteTreeAndTheTimeFilterNarrowsTheList() {
        startAs("13800000001")
        val chen = store.userByPhone("13900000012")
        // The newcomer is invited by a direct member, so the direct count stays at 3 while the
        // second-level count goes from 2 to 3.
        val newcomer = store.addUser("13900000031", null, "吴静", chen)
        // The createdTime is set after the end of the window used below.
        newcomer.info["createdTime"] = "2024-06-01 08:00:00"
        // The counts come from the view model directly, with no screen involved.
        val counts = TeamDataViewModel().apply { getUserTeamPeopleCount() }
        waitFor("the counts") { counts.teamPeopleList.value == listOf("下级成员(3人)", "次级成员(3人)") }

        val list = TeamDataListViewModel()
        var got: List<ProjectUserTeamData>? = null
        // Only two of the three direct members fall in the window, and they come back newest
        // first. onComp copies the result, so the list keeps its own snapshot.
        list.getUserTeamData(true, 1, null, LocalDateTime.of(2024, 4, 10, 0, 0), LocalDateTime.of(2024, 5, 31, 23, 59, 59),
            onComp = { r, _ -> got = r.toList() }, onFail = { error("the filtered load failed") })
        waitFor("the filtered members") { got != null }
        assertEquals(listOf("139****0013", "139****0012"), got!!.map { it.phone })
        // a member outside my team is refused
        list.friendId.value = store.userByPhone("13800000002").id.toInt()
        var failed = false
        list.getUserTeamData(true, 1, null, null, null, onComp = { _, _ -> }, onFail = { failed = true })
        waitFor("the refusal") { failed }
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
