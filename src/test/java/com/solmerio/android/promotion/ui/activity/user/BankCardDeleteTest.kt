/*
 * Adds one card for a company user, opens the list by route, and deletes the card through its menu
 * and an SMS-checked screen. A wrong code is tried first and must leave both the screen and the
 * server's card count unchanged. The real code, typed into the same field, must then close the
 * screen and empty the list. The private cards helper reads the count straight from the server.
 */
package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.user.WalletFlow.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** 删除收款信息: a wrong SMS code is refused and the card stays; the right one deletes it and the list refreshes. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BankCardDeleteTest {
    @Test
    fun aWrongSmsCodeIsRefusedThenTheRightOneDeletes() {
        val user = WalletFlow.company("13900000035")
        WalletFlow.addCard(user, "示例商贸有限公司", "6222020200112233445", "中国工商银行")
        WalletFlow.start(user.phone)
        Nav.open("zct://zct.app/user/bank/list")
        waitFor("the card") { Nav.top() is MyBankAccountActivity && Screen.shows("6222020200112233445") }
        Screen.tapUntextedBeside("中国工商银行")
        waitFor("the card menu") { Screen.shows("删除收款信息") }
        Screen.tap("删除收款信息")
        // The delete screen must show the user's phone as an exact text, since the code goes to
        // that phone.
        waitFor("the delete screen with the phone") { Nav.top() is DeleteBankActivity && Screen.texts().contains(user.phone) }
        // sendCode returns the code issued for this phone, so the test holds the right one as well
        // as a wrong one.
        val code = WalletFlow.sendCode(user.phone)
        // Picks a six-digit code sure to differ: if the issued code happens to be 987654, 987653
        // is used instead.
        val wrong = if (code == "987654") "987653" else "987654"
        Screen.type("请输入短信验证码", wrong)
        Screen.tap("确定")
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误或已失效" }
        assertTrue(Nav.top() is DeleteBankActivity)
        // Checked on the server, so the refusal is shown to have kept the card and not merely left
        // the screen open.
        assertEquals(1, cards(user))
        Screen.type(wrong, code) // the code field, which now shows the wrong code
        Screen.tap("确定")
        waitFor("the list without the card") { Nav.top() is MyBankAccountActivity && !Screen.shows("6222020200112233445") }
        assertEquals(0, cards(user))
    }

    /**
     * Counts the records on the first page of at most 20 cards; more cards than that would be
     * undercounted.
     */
    private fun cards(user: stubserver.Store.User) =
        (WalletFlow.call(user, "GET", "user/bankcard/bankcardPage?current=1&size=20") as com.alibaba.fastjson2.JSONObject).getJSONArray("records").size
}
