/*
 * Opens the bills list from the wallet as a real-name individual and checks that one known bill
 * shows its event name, signed amount and asset type.
 */
package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.UserExpensesDetailsActivity
import com.solmerio.android.promotion.ui.activity.user.WalletFlow.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** 账单明细 from the wallet's title bar: the user's bills, newest first. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BillDetailsTest {
    @Test
    fun theBillsAreListed() {
        val user = WalletFlow.start("13800000001", *WalletFlow.realName, "authType" to 1)
        WalletFlow.openWallet(user)
        Screen.tap("账单明细")
        // The 事件名称： prefix alone marks the list as loaded, before any particular bill is checked.
        waitFor("the bills") { Nav.top() is UserExpensesDetailsActivity && Screen.shows("事件名称：") }
        // All texts on screen form the failure message, so a miss reports what was listed instead.
        assertTrue(Screen.texts().toString(), Screen.shows("事件名称：提现退回") && Screen.shows("变动资金：+120.00元") && Screen.shows("资产类型：项目收益"))
    }
}
