package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.MainActivity
import com.solmerio.android.promotion.viewmodel.UserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

/** A personal withdrawal to Alipay from the wallet, through the tax preview sheet (a sheet: the first app start of its JVM). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the records' step bar measures its labels
class PersonalWithdrawalTest {
    private val server get() = AppHost.server
    private val user get() = server.store.userByPhone("13800000001")

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    /** Starts logged in (tax notice already accepted) and opens the wallet by its link (the home tool 我的钱包). */
    private fun openWallet(vararg info: Pair<String, Any?>) {
        info.forEach { (k, v) -> user.info[k] = v }
        server.store.wallet(user).fluentPut("projectBalance", BigDecimal("326.80")).fluentPut("activityBalance", BigDecimal("80.00"))
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to server.store.newToken(user),
            "KEY_TAX_DIALOG_${user.id}" to true))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        Screen.tap("我的")
        waitFor("the user info") { Core.userInfo.value?.id == user.id }
        Nav.open("zct://zct.app/user/wallet") // the home tool's and banner's link
        waitFor("the wallet") { Nav.top() is WalletActivity && Screen.shows("当前余额：326.80元") }
    }

    private val realName = arrayOf("realName" to "周明", "identityNum" to "110101199003071234", "isReaName" to true)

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
