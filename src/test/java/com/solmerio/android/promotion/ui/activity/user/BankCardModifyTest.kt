/*
 * Adds a card for a company user, opens its modify screen from the card list, changes only the
 * branch and confirms with an SMS code. The server's copy of the card is then read by its id to
 * check that the branch changed while the bank name kept its value.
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

/** 修改收款信息: the card's fields are loaded, changed and saved with a captcha and SMS code; the list refreshes. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BankCardModifyTest {
    @Test
    fun aCardIsChangedWithAnSmsCode() {
        val user = WalletFlow.company("13900000034")
        val id = WalletFlow.addCard(user, "示例商贸有限公司", "6222020200112233445", "中国工商银行")
        WalletFlow.start(user.phone)
        Nav.open("zct://zct.app/user/bank/list")
        waitFor("the card") { Nav.top() is MyBankAccountActivity && Screen.shows("6222020200112233445") }
        Screen.tapUntextedBeside("中国工商银行")
        waitFor("the card menu") { Screen.shows("修改收款信息") }
        Screen.tap("修改收款信息")
        // The wait needs the card number and the phone as an exact text, showing the card's fields
        // were loaded before any of them is changed.
        waitFor("the loaded card") { Nav.top() is ModifyBankActivity && Screen.shows("6222020200112233445") && Screen.texts().contains(user.phone) }
        Screen.type("支行信息", "北京朝阳支行")
        // sendCode runs only after the form is loaded, and the code it returns is typed straight
        // into the field.
        Screen.type("请输入短信验证码", WalletFlow.sendCode(user.phone))
        Screen.tap("确定")
        waitFor("the list again") { Nav.top() is MyBankAccountActivity }
        // Reading by the id addCard returned checks this very card and not whichever card is the
        // default.
        val card = WalletFlow.call(user, "GET", "user/bankcard/getBankcardById?id=$id") as com.alibaba.fastjson2.JSONObject
        assertEquals("北京朝阳支行", card.getString("branchName"))
        assertEquals("中国工商银行", card.getString("bankName"))
    }
}
