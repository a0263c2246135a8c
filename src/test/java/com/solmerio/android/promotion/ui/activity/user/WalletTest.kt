package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import java.math.BigDecimal

/** The wallet and the personal (Alipay) withdrawal from it, for a user with real name, authType 1 and a bound Alipay account (one user state per class: Core.userInfo outlives a test's app in one JVM). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WalletTest {
    private val server get() = AppHost.server
    private val user get() = server.store.userByPhone("13800000001")

    private fun waitFor(what: String, done: () -> Boolean) = WalletFlow.waitFor(what, done)

    /** Starts logged in (tax notice already accepted) and opens the wallet by its link (the home tool 我的钱包). */
    private fun openWallet(vararg info: Pair<String, Any?>) = WalletFlow.openWallet(WalletFlow.start(user.phone, *info))

    private val realName = WalletFlow.realName

    @Test
    fun theWalletShowsTotalsAndBothIncomes() {
        openWallet(*realName, "authType" to 1, "isBindAliPay" to true, "alipayAccount" to "13800000001")
        listOf("1,286.50", "今日收益:35.00元", "当前余额：80.00元", "账单明细", "收益明细", "提现记录").forEach {
            assertTrue("$it on ${Screen.texts()}", Screen.shows(it))
        }
    }

    @Test
    fun amountsOutsideTheBalanceOrBelowTheMinimumAreNotWithdrawn() {
        openWallet(*realName, "authType" to 1, "isBindAliPay" to true, "alipayAccount" to "13800000001")
        Screen.tap("一键提现")
        waitFor("the withdrawal form") { Nav.top() is WithdrawalActivity && Screen.shows("可提现余额为80.00元") }
        Screen.type("请输入提现金额", "500")
        assertTrue("clamped to the balance: ${Screen.texts()}", Screen.shows("80.00") && !Screen.shows("500"))
        Screen.type("请输入提现金额", "0.05")
        Screen.tap("一键提现")
        Screen.idle(300)
        assertTrue("no tax preview below the minimum", !Screen.shows("预计扣税金额"))
        // the server refuses what the balance does not cover
        val activity = Nav.top() as WithdrawalActivity
        activity.model.withdraw("80.01") {}
        waitFor("the refusal") { Screen.shows("提现金额超过可提现余额") }
        assertEquals(BigDecimal("80.00"), server.store.wallet(user).getBigDecimal("activityBalance"))
    }
}
