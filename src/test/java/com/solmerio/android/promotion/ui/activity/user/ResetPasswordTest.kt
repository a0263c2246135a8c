/*
 * Drives the logged-in password reset end to end. The form is filled with the user's own phone and
 * an SMS code, then the phone field is switched to another number so the server refuses it, and
 * switched back so the reset succeeds. The test then checks the stored password and that no server
 * token still maps to the user.
 */
package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.ui.activity.AccountFlow
import com.solmerio.android.promotion.ui.activity.LoginActivity
import com.solmerio.android.promotion.ui.activity.AccountFlow.server
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubserver.Store

/** 账户安全 → 重置密码 while logged in: another account's phone is refused; the own phone sets the password and ends every session. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ResetPasswordTest {
    @Test
    fun othersPhoneRefusedThenOwnPhoneResetsAndLogsOut() {
        val user = AccountFlow.openSettings("13655500032", "重置密码")
        AccountFlow.waitFor("the reset screen") { Nav.top() is RestPasswordActivity }
        Screen.type("请输入手机号", user.phone)
        Screen.type("请输入短信验证码", AccountFlow.sendCode(user.phone))
        // The phone field is addressed by the number it now shows rather than by its hint; 63 does
        // the same with the other number.
        Screen.type(user.phone, "13800000001") // mistyped: someone else's phone
        Screen.type("请设置密码", "new123")
        Screen.tap("我已详细阅读并同意")
        Screen.tap("确认修改")
        AccountFlow.waitFor("the refusal") { Screen.shows("手机号与当前账号绑定的手机号不一致") }
        // Only the phone is retyped after going back, so the code and password typed earlier must
        // still be filled for the second 确认修改 to succeed.
        Nav.back()
        Screen.type("13800000001", user.phone)
        Screen.tap("确认修改")
        AccountFlow.waitFor("logged out, on the login screen") { Nav.top() is LoginActivity && Core.token() == null }
        // The store keeps passwords as MD5 of the plain text, so the expected value is hashed the
        // same way.
        assertEquals(Store.md5("new123"), user.password)
        assertTrue(server.store.tokens.values.none { it == user.id })
    }
}
