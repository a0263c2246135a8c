/*
 * Starts logged in with Alipay marked bound on the server user, opens the profile by its app link,
 * confirms the unbind sheet, and checks the flag both in the app's cached user info and in the
 * server record.
 */
package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.user.WalletFlow.waitFor
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The profile's 绑定支付宝 row with an account bound offers the unbind sheet; 解绑 unbinds it. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class UnbindAlipayTest {
    @Test
    fun theBoundAccountIsUnbound() {
        val user = WalletFlow.start("13800000001", *WalletFlow.realName, "authType" to 1, "isBindAliPay" to true, "alipayAccount" to "13800000001")
        Nav.open("zct://zct.app/user/info")
        waitFor("the profile") { Nav.top() is UserinfoActivity && Screen.shows("绑定支付宝") }
        Screen.tap("绑定支付宝")
        waitFor("the unbind sheet") { Screen.shows("支付宝解绑") }
        Screen.tap("确认解绑")
        // The app-side flag is polled because the unbind finishes asynchronously; the server flag
        // is read only after it flips.
        waitFor("the account unbound") { Core.userInfo.value?.isBindAliPay == false }
        assertFalse(user.info.getBooleanValue("isBindAliPay"))
    }
}
