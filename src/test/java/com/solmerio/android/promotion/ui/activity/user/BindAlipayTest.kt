package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** Withdrawing to Alipay without a bound account offers the bind sheet. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BindAlipayTest {
    private val server get() = AppHost.server
    private val user get() = server.store.userByPhone("13800000001")

    private fun waitFor(what: String, done: () -> Boolean) = WalletFlow.waitFor(what, done)

    /** Starts logged in (tax notice already accepted) and opens the wallet by its link (the home tool 我的钱包). */
    private fun openWallet(vararg info: Pair<String, Any?>) = WalletFlow.openWallet(WalletFlow.start(user.phone, *info))

    private val realName = WalletFlow.realName

    @Test
    fun withoutAnAlipayAccountTheBindSheetBindsOne() {
        openWallet(*realName, "authType" to 1, "isBindAliPay" to false, "alipayAccount" to null)
        Screen.tap("一键提现")
        waitFor("the withdrawal form") { Nav.top() is WithdrawalActivity && Screen.shows("未绑定支付宝账号") }
        Screen.type("请输入提现金额", "10")
        Screen.tap("一键提现")
        waitFor("the bind sheet") { Screen.shows("支付宝授权") }
        assertEquals("您还没有绑定支付宝账号哦", ShadowToast.getTextOfLatestToast())
    }
}
