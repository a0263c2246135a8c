/*
 * Opens the change-phone screen from the settings, fails the SMS check with a code sure to be
 * wrong, goes back and passes the password check instead. It then moves the account to a new phone
 * confirmed by that phone's own SMS code. Both the user object and a store lookup by the new phone
 * must then reflect the change.
 */
package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.ui.activity.AccountFlow
import com.solmerio.android.promotion.ui.activity.AccountFlow.server
import com.solmerio.android.promotion.ui.activity.AccountFlow.waitFor
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubserver.Store

/** 账户安全 → 更换手机号: a wrong SMS code for the current phone is refused; the password check passes; the new phone is confirmed by SMS. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ChangePhoneTest {
    @Test
    fun wrongCodeRefusedThenPasswordCheckAndNewPhone() {
        val user = AccountFlow.openSettings("13655500033", "更换手机号")
        waitFor("the change-phone screen") { Nav.top() is ChangePhoneActivity }
        Screen.tap("手机验证码验证")
        Screen.type("请输入手机号", user.phone)
        val code = AccountFlow.sendCode(user.phone)
        // Types 000000 unless that is the issued code, in which case 111111, so the refusal never
        // depends on chance.
        Screen.type("请输入短信验证码", if (code == "000000") "111111" else "000000")
        Screen.tap("验证手机号")
        waitFor("the wrong code refused") { Screen.shows("验证码错误或已失效") }
        // Leaves the refused SMS step before the password route is tried.
        Nav.back()
        Screen.tap("密码验证")
        Screen.type("请输入手机号", user.phone)
        // 123456 must be this user's password, since the check is expected to pass.
        Screen.type("请输入密码", "123456")
        Screen.tap("验证账号")
        waitFor("the new-phone step") { Screen.shows("请输入新手机号") }
        Screen.type("请输入新手机号", "13655500034")
        Screen.type("请输入短信验证码", AccountFlow.sendCode("13655500034"))
        Screen.tap("验证账号")
        waitFor("the screen closed") { Nav.top() !is ChangePhoneActivity }
        // The same user object now carries the new phone, and the store finds it by that phone
        // with an unchanged id.
        assertEquals("13655500034", user.phone)
        assertEquals(user.id, server.store.userByPhone("13655500034")?.id)
    }
}
