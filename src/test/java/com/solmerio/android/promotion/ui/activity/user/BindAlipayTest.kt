/*
 * Opens the wallet for a user with no Alipay account, tries to withdraw 10, binds an account
 * through the sheet that appears, then completes the withdrawal through the tax preview. The
 * private helpers forward to WalletFlow so the test reads as one flow. The user getter looks the
 * user up in the store on each access, so checks after binding see the server's current info.
 */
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
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

/** Withdrawing to Alipay without a bound account offers the bind sheet; the account typed there is bound and withdrawn to. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the records' step bar measures its labels
class BindAlipayTest {
    /**
     * A getter, so the host's current server is read on every use rather than captured when the
     * class is built.
     */
    private val server get() = AppHost.server
    private val user get() = server.store.userByPhone("13800000001")

    private fun waitFor(what: String, done: () -> Boolean) = WalletFlow.waitFor(what, done)

    /** Starts logged in (tax notice already accepted) and opens the wallet by its link (the home tool 我的钱包). */
    private fun openWallet(vararg info: Pair<String, Any?>) = WalletFlow.openWallet(WalletFlow.start(user.phone, *info))

    private val realName = WalletFlow.realName

    @Test
    fun withoutAnAlipayAccountTheBindSheetBindsOne() {
        // isBindAliPay false and a null alipayAccount put the user into the unbound state that the
        // form reports.
        openWallet(*realName, "authType" to 1, "isBindAliPay" to false, "alipayAccount" to null)
        Screen.tap("一键提现")
        waitFor("the withdrawal form") { Nav.top() is WithdrawalActivity && Screen.shows("未绑定支付宝账号") }
        Screen.type("请输入提现金额", "10")
        Screen.tap("一键提现")
        waitFor("the bind sheet") { Screen.shows("支付宝授权") }
        // The refusal toast comes from the withdrawal tap; it is checked only once the sheet
        // shows.
        assertEquals("您还没有绑定支付宝账号哦", ShadowToast.getTextOfLatestToast())
        Screen.tap("确认绑定")
        // An empty account is refused at once: the toast is expected straight after the tap, with
        // no wait.
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast())
        Screen.type("请输入支付宝账号", "linxf_pay@example.com")
        Screen.tap("确认绑定")
        waitFor("the bound account") { Screen.shows("支付宝账号：linxf_pay@example.com") }
        assertEquals("linxf_pay@example.com", user.info.getString("alipayAccount"))
        Screen.tap("一键提现")
        waitFor("the tax preview") { Screen.shows("预计扣税金额") }
        Screen.tap("确认提现")
        waitFor("the success dialog") { Screen.shows("提现申请提交成功") }
        // BigDecimal equality also compares scale, so the stored balance must be exactly 70.00,
        // not 70.
        assertEquals(BigDecimal("70.00"), server.store.wallet(user).getBigDecimal("activityBalance"))
        Screen.tap("查看申请记录")
        // The records screen shows the account typed into the sheet, so the order was made against
        // the newly bound account.
        waitFor("the order in the records") { Nav.top() is WithdrawalRecordActivity && Screen.shows("提现账户：linxf_pay@example.com") }
    }
}
