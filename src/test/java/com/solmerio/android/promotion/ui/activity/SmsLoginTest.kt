package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.ui.activity.AccountFlow.server
import com.solmerio.android.promotion.ui.activity.AccountFlow.waitFor
import com.solmerio.android.promotion.ui.activity.user.RegisterRestPasswordActivity
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubserver.Store

/**
 * SMS login of a phone not yet known: closing the captcha sends nothing; a wrong code is refused and
 * shown; the right one logs in and asks for a password.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SmsLoginTest {
    @Test
    fun captchaClosedThenWrongCodeRefusedThenNewPhoneLogsInAndSetsAPassword() {
        AccountFlow.openLogin()
        Screen.tap("手机验证码登录")
        val phone = "13655500021"
        Screen.type("请输入手机号", phone)
        Screen.tap("获取验证码")
        waitFor("the captcha page") { runCatching { Screen.webView() }.isSuccess }
        Screen.js("android", "closeVerifyPopup") // the user closes the captcha: no SMS
        waitFor("the captcha closed") { runCatching { Screen.webView() }.isFailure }
        assertNull(server.lastSmsCode(phone))
        val code = AccountFlow.sendCode(phone)
        val wrong = if (code == "000000") "111111" else "000000"
        Screen.type("请输入短信验证码", wrong)
        Screen.tap("登录")
        waitFor("the wrong code refused") { Screen.shows("验证码错误或已失效") }
        Nav.back()
        Screen.type(wrong, code)
        Screen.tap("登录")
        waitFor("the set-password screen") { Nav.top() is RegisterRestPasswordActivity }
        Screen.type("请设置密码", "abc123")
        Screen.tap("设置密码")
        waitFor("the password set") { server.store.userByPhone(phone).password == Store.md5("abc123") }
        AccountFlow.loggedInAs(phone)
    }
}
