package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.math.BigDecimal

/** A personal withdrawal to Alipay from the wallet, through the tax preview sheet (a sheet: the first app start of its JVM). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the records' step bar measures its labels
class PersonalWithdrawalTest {
    private val server get() = AppHost.server
    private val user get() = server.store.userByPhone("13800000001")

    private fun waitFor(what: String, done: () -> Boolean) = WalletFlow.waitFor(what, done)

    /** Starts logged in (tax notice already accepted) and opens the wallet by its link (the home tool 我的钱包). */
    private fun openWallet(vararg info: Pair<String, Any?>) = WalletFlow.openWallet(WalletFlow.start(user.phone, *info))

    private val realName = WalletFlow.realName

    @Test
    fun aPersonalWithdrawalToAlipayTakesTheAmountFromTheBalance() {
        openWallet(*realName, "authType" to 1, "isBindAliPay" to true, "alipayAccount" to "13800000001")
        Screen.tap("一键提现") // the activity income's button
        waitFor("the withdrawal form") { Nav.top() is WithdrawalActivity && Screen.shows("支付宝账号：13800000001") }
        Screen.type("请输入提现金额", "50")
        Screen.tap("一键提现")
        waitFor("the tax preview") { Screen.shows("预计扣税金额：0.00元") }
        Screen.tap("确认提现")
        waitFor("the success dialog") { Screen.shows("提现申请提交成功") }
        assertEquals(BigDecimal("30.00"), server.store.wallet(user).getBigDecimal("activityBalance"))
        Screen.tap("查看申请记录")
        waitFor("the records") { Nav.top() is WithdrawalRecordActivity && Screen.shows("提现处理中") }
    }
}
