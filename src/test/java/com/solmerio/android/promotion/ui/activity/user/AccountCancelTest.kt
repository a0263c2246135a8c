/*
 * Opens account settings at cancellation, sets the store wallet's project balance directly, and
 * tries to cancel twice. With 12.50 left, the app asks for a withdrawal. After the balance is set
 * to 0.50, the confirm step shows the phone, takes an SMS code from AccountFlow.sendCode, and ends
 * with the user logged out and removed from the store.
 */
package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.ui.activity.AccountFlow
import com.solmerio.android.promotion.ui.activity.AccountFlow.server
import com.solmerio.android.promotion.ui.activity.AccountFlow.waitFor
import com.solmerio.android.promotion.ui.activity.MainActivity
import java.math.BigDecimal
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubserver.Store

/** 账户安全 → 账号注销: a balance left blocks it with a withdraw prompt; once withdrawn, SMS LOG_OUT cancels the account. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AccountCancelTest {
    @Test
    fun balanceBlocksThenCancellationEndsTheAccount() {
        val user = AccountFlow.openSettings("13655500036", "账号注销")
        // The balance is set in the store after settings open but before the cancel tap, so that
        // tap sees it.
        server.store.wallet(user)["projectBalance"] = BigDecimal("12.50")
        waitFor("the cancellation screen") { Nav.top() is AccountLogoutActivity }
        Screen.tap("我已详细阅读并同意")
        Screen.tap("注销账号")
        waitFor("the withdraw prompt") { Screen.shows("去提现") }
        Screen.tap("取消")
        server.store.wallet(user)["projectBalance"] = BigDecimal("0.50") // withdrawn; under 1 does not block
        Screen.tap("注销账号")
        waitFor("the confirm step with the phone filled in") { Screen.shows("确认注销") && Screen.shows(user.phone) }
        Screen.type("请输入短信验证码", AccountFlow.sendCode(user.phone))
        Screen.tap("确认注销")
        // Being logged out here means the core token is cleared, as well as the home tab being on
        // top.
        waitFor("the home tab, logged out") { Nav.top() is MainActivity && Core.token() == null }
        assertNull(server.store.userByPhone(user.phone))
    }
}
