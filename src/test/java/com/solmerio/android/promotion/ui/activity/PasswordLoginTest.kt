/*
 * Logs in by password, passing the captcha each time. A wrong password must show the server's
 * refusal and leave Core.token() null. Then the right password must log the user in.
 */
package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.ui.activity.AccountFlow.passCaptcha
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubserver.Store

/** Password login through the H5 captcha: a wrong password is refused with the server's message, the right one logs in. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PasswordLoginTest {
    @Test
    fun wrongPasswordRefusedThenLoginReturnsToMain() {
        AccountFlow.openLogin()
        Screen.type("请输入手机号", "13800000001")
        Screen.type("请输入密码", "654321")
        Screen.tap("登录")
        passCaptcha()
        AccountFlow.waitFor("the refusal") { Screen.shows("手机号或密码错误") }
        assertNull(Core.token())
        Nav.back()
        // After the refusal, the password field still holds the six-character wrong password. It
        // is therefore found by its six masking dots instead of its hint.
        Screen.type("••••••", "123456")
        Screen.tap("登录")
        passCaptcha()
        AccountFlow.loggedInAs("13800000001")
    }
}
