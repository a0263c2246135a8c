/*
 * Two ordered tests share the stub store. In a_ the leader opens My team, fills the contact dialog
 * and saves a new WeChat id. In b_ a member opens their profile and must see that saved id as the
 * leader's contact. NAME_ASCENDING with the a_ and b_ prefixes runs the save before the read, and
 * the store entry profile.leaderContacts, keyed by user id, carries the value between them.
 * startAs logs a user in by seeded token and waits for their user info.
 */
package com.solmerio.android.promotion.ui.dialog

import com.alibaba.fastjson2.JSONObject
import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.MainActivity
import com.solmerio.android.promotion.viewmodel.UserModel
import com.solmerio.android.promotion.ui.activity.MyTeamActivity
import org.junit.Assert.assertEquals
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** A leader fills in their contact information on My team; a member then reads it from 我的上级. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class TeamContactInfoDialogTest {
    private val store get() = AppHost.server.store

    private fun startAs(phone: String) {
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to store.newToken(store.userByPhone(phone))))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        UserModel.updateUserInfo() // as the 我的 tab does
        waitFor("the user") { Core.userInfo.value?.phone == phone }
    }

    @Test
    fun a_theLeaderSavesTheirContactFromMyTeam() {
        startAs("13800000001")
        Nav.open("zct://zct.app/user/team")
        waitFor("my team") { Nav.top() is MyTeamActivity && Screen.shows("我的联系方式") }
        // The entry is tapped by its full label, and 确认填写 then leads on to the form.
        Screen.tap("我的联系方式（填写后下级可查看）")
        Screen.tap("确认填写")
        // The form is ready when its title and the stored id, shown as the field's text, are both
        // on screen.
        waitFor("the stored contact") { Screen.shows("填写我的联系方式") && Screen.shows("zhouming_tg") }
        Screen.type("zhouming_tg", "zhou_team") // the WeChat field, holding the stored id
        Screen.tap("确认保存")
        // The dialog's title disappearing marks the save as done.
        waitFor("the saved contact") { !Screen.shows("填写我的联系方式") }
        val zhou = store.userByPhone("13800000001")
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // The contact is read from the store by the leader's id, so the assert checks what the
        // server saved, not what the screen showed.
        assertEquals("zhou_team", ((store.extra["profile.leaderContacts"] as Map<*, *>)[zhou.id] as JSONObject).getString("wechatContactInformation"))
    }

    @Test
    fun b_aMemberReadsTheLeadersContactFromTheirProfile() {
        startAs("13900000011")
        Nav.open("zct://zct.app/user/info")
        waitFor("the profile") { Screen.shows("我的上级") }
        // check rather than an assert, so a wrong profile fails with the screen's texts as the
        // message.
        check(Screen.shows("上级邀请码：860001")) { Screen.texts() }
        Screen.tap("我的上级")
        val leader = store.userByPhone("13800000001").id
        // The expected text is read from the store on each poll; while there is no entry for the
        // leader, saved stays null and the wait keeps polling until it times out.
        waitFor("the leader's contact") {
            val saved = (store.extra["profile.leaderContacts"] as Map<*, *>?)?.get(leader) as JSONObject?
            Screen.shows("上级联系方式") && saved != null && Screen.shows(saved.getString("wechatContactInformation"))
        }
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }
}
