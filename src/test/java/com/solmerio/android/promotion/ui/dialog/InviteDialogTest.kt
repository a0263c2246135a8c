/*
 * Two tests run in name order. The first goes through the profile's 我的上级 dialog to bind an inviter
 * by team id. The second calls InviteModel.bindInvite directly with three codes that the server
 * must refuse. startAs seeds a token for a stub-store user, launches the app and waits until
 * Core.userInfo belongs to that user. NAME_ASCENDING together with the a_ and b_ prefixes keeps
 * the dialog test first.
 */
package com.solmerio.android.promotion.ui.dialog

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.MainActivity
import com.solmerio.android.promotion.viewmodel.UserModel
import com.solmerio.android.promotion.viewmodel.InviteModel
import org.junit.Assert.assertEquals
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Binding an inviter from 我的上级 (the dialog test runs first: a dialog recomposes only in a JVM's first app start). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class InviteDialogTest {
    private val store get() = AppHost.server.store

    private fun startAs(phone: String) {
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to store.newToken(store.userByPhone(phone))))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        UserModel.updateUserInfo() // as the 我的 tab does
        waitFor("the user") { Core.userInfo.value?.phone == phone }
    }

    @Test
    fun a_aUserWithoutInviterBindsOneFromTheirProfile() {
        startAs("13800000002")
        val chen = store.userByPhone("13900000012")
        Nav.open("zct://zct.app/user/info")
        waitFor("the profile") { Screen.shows("我的上级") }
        Screen.tap("我的上级")
        waitFor("the invite dialog") { Screen.shows("填写邀请码即可加入心仪的团队") }
        // The invite code typed in is the other user's teamId as the stub store holds it.
        Screen.type("请输入邀请码", chen.info.getString("teamId"))
        Screen.tap("绑定")
        // Done when the refreshed user's parentTeamId equals that teamId; the server side is then
        // checked through parentId, which must be the inviter's id.
        waitFor("the bound inviter") { Core.userInfo.value?.parentTeamId == chen.info.getString("teamId") }
        assertEquals(chen.id, store.userByPhone("13800000002").info.getString("parentId"))
    }

    @Test
    fun b_anUnknownOrOwnInviteCodeIsRefusedWithTheServersMessage() {
        startAs("13900000013")
        // Waits for the callback, fails the test if the code was accepted, and returns the
        // server's message.
        fun bind(code: String): String? {
            var result: Pair<Boolean, String?>? = null
            InviteModel().bindInvite(code) { ok, msg -> result = ok to msg }
            waitFor("the answer to $code") { result != null }
            check(!result!!.first) { "$code was accepted" }
            return result!!.second
        }
        val me = store.userByPhone("13900000013")
        // First a valid code is refused while this user's parentId is still set; parentId is then
        // cleared, so the remaining codes are judged on the code itself.
        assertEquals("您已绑定过邀请人，不能重复绑定", bind(store.userByPhone("13800000001").info.getString("teamId")))
        me.info["parentId"] = null
        // 999999 must match no team's code, and then the user's own teamId is refused with its own
        // message.
        assertEquals("邀请码不存在，请核对后重试", bind("999999"))
        assertEquals("不能绑定自己的邀请码", bind(me.info.getString("teamId")))
    }

    /**
     * Same polling as in the other tests here, with a 15 s limit.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }
}
