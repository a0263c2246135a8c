package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.user.WalletFlow.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.time.YearMonth

/** 提现记录 from the wallet: this month's orders, the status tabs, the month picker, and 重新提交 for an order the bank sent back. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the step bar measures its labels
class WithdrawalRecordTest {
    @Test
    fun recordsByStatusAndMonthAndResubmission() {
        val user = WalletFlow.start("13800000001", *WalletFlow.realName, "authType" to 1, "isBindAliPay" to true, "alipayAccount" to "13800000001")
        WalletFlow.openWallet(user)
        Screen.tap("提现记录")
        waitFor("this month's records") { Nav.top() is WithdrawalRecordActivity && Screen.shows("提现金额：326.80元") }
        assertTrue(Screen.texts().toString(), Screen.shows(YearMonth.now().toString()) && Screen.shows("银行退票：开户行信息有误"))
        Screen.tap("提现失败")
        waitFor("the failed tab") { Screen.shows("支付宝账户与实名信息不一致") }
        Screen.tap("全部")
        // the month picker: confirming reloads the month shown
        Screen.tap(YearMonth.now().toString())
        waitFor("the month picker") { Screen.shows("确定") }
        Screen.tap("确定")
        waitFor("the month reloaded") { Screen.shows("提现金额：326.80元") }
        Screen.tap("重新提交")
        waitFor("the withdrawal form again (personal, authType 1)") { Nav.top() is WithdrawalActivity }
    }
}
