/*
 * Seeds two cards for a company user through WalletFlow.addCard, opens the card list by its route,
 * and sets the second card as default from its menu. It then checks the server's default card,
 * each card's isDefault flag in list order, and that the screen still shows exactly one 默认 mark
 * after the list reloads.
 */
package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.user.WalletFlow.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** Setting a second card as the default takes the mark from the first: one default at a time. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BankCardDefaultTest {
    @Test
    fun aSecondDefaultCardReplacesTheFirst() {
        val user = WalletFlow.company("13900000033")
        // addCard returns the new card's id; both ids are compared with the server's records
        // below.
        val first = WalletFlow.addCard(user, "示例商贸有限公司", "6222020200112233445", "中国工商银行")
        val second = WalletFlow.addCard(user, "示例商贸有限公司", "6217000010001234567", "中国建设银行")
        WalletFlow.start(user.phone)
        Nav.open("zct://zct.app/user/bank/list") // as 管理收款信息 opens it
        waitFor("both cards") { Nav.top() is MyBankAccountActivity && Screen.shows("6217000010001234567") }
        // Before the change exactly one card carries the mark; counting exact 默认 texts ignores any
        // longer text that merely contains it.
        assertEquals(1, Screen.texts().count { it == "默认" })
        // The settings icon has no text, so it is found by its position next to the bank name of
        // the card to change.
        Screen.tapUntextedBeside("中国建设银行") // the second card's settings icon
        waitFor("the card menu") { Screen.shows("设为默认收款信息") }
        Screen.tap("设为默认收款信息")
        waitFor("the default set") { ShadowToast.getTextOfLatestToast() == "设置成功！" }
        val default = WalletFlow.call(user, "GET", "user/bankcard/getDefaultBankcard") as com.alibaba.fastjson2.JSONObject
        assertEquals(second, default.getString("id"))
        val cards = (WalletFlow.call(user, "GET", "user/bankcard/bankcardPage?current=1&size=20") as com.alibaba.fastjson2.JSONObject).getJSONArray("records")
        // The default card carries isDefault 2 and the other 1, so after the change the first card
        // is expected as 1 and the second as 2; the assertion also fixes the records' order as
        // first, then second.
        assertEquals(listOf(first to 1, second to 2), cards.map { (it as com.alibaba.fastjson2.JSONObject).let { c -> c.getString("id") to c.getIntValue("isDefault") } })
        // Waited for rather than asserted, since the list may refresh after the toast; the mark
        // must not end up on both cards.
        waitFor("one default mark still") { Screen.texts().count { it == "默认" } == 1 }
    }
}
