/*
 * Opens registration and taps 获取验证码 with no phone. After a short idle, no web view may exist, so
 * no captcha page was opened. It then registers a new phone with a code fetched through
 * AccountFlow.sendCode, a password and an invite code. Last, it checks the stored parentTeamId and
 * that the password is stored as Store.md5 of the typed one.
 */
package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.ui.activity.AccountFlow.server
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubserver.Store

/** Registering: an empty phone is refused before any captcha or SMS; then a new account joins the inviter's team. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RegisterTest {
    @Test
    fun emptyPhoneRefusedThenRegisterWithInviteCode() {
        AccountFlow.openLogin()
        Screen.tap("立即注册")
        Screen.tap("获取验证码") // no phone yet
        Screen.idle(200)
        // Screen.webView() is expected to throw when no web view is shown, so a failed runCatching
        // means the captcha never opened.
        assertTrue(runCatching { Screen.webView() }.isFailure)
        val phone = "13655500022"
        Screen.type("请输入手机号", phone)
        Screen.type("请输入短信验证码", AccountFlow.sendCode(phone))
        Screen.type("请设置密码", "abc123")
        Screen.type("请输入邀请码", "860001")
        Screen.tap("注册")
        AccountFlow.loggedInAs(phone)
        assertEquals("860001", server.store.userByPhone(phone).info.getString("parentTeamId"))
        assertEquals(Store.md5("abc123"), server.store.userByPhone(phone).password)
    }
}
