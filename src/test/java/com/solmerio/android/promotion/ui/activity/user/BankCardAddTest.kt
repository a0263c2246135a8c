/*
 * Walks a company user from the wallet's company withdrawal form, which shows no card, through the
 * card list into the add-card form. It fills the form, picks a bank through the web selector page
 * by calling that page's JavaScript bridge directly, and submits. The test then checks both the
 * refreshed list and the server's default card, so a card shown on screen but stored without its
 * branch would still fail.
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

/** A company adds its first receiving card from the company withdrawal (管理收款信息 → 去添加), the bank from the H5 bank selector; the list refreshes with it as the default. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BankCardAddTest {
    @Test
    fun theFirstCardAddedIsListedAsTheDefault() {
        // company creates the user before start logs in with its phone; start only receives the
        // phone here, so the user must already exist.
        val user = WalletFlow.company("13900000032")
        WalletFlow.start(user.phone)
        WalletFlow.openWallet(user)
        // tapFirst rather than tap, since the wallet shows more than one 一键提现 button and the first
        // leads to the company form.
        Screen.tapFirst("一键提现")
        waitFor("the company form without a card") { Nav.top() is WithdrawalActivityV2 && Screen.shows("未添加银行卡") }
        Screen.tap("管理收款信息")
        waitFor("the empty card list") { Nav.top() is MyBankAccountActivity }
        Screen.tap("去添加")
        waitFor("the add form") { Nav.top() is AddBankCardActivityV2 }
        Screen.type("请输入企业名称（开户名）", "示例商贸有限公司")
        Screen.type("请输入企业名称对应的银行卡号", "6222020200112233445")
        Screen.tap("请选择开户行")
        // The selector is ready once Screen.webView() stops throwing; runCatching turns each
        // failed lookup into another poll instead of a test failure.
        waitFor("the bank selector page") { runCatching { Screen.webView() }.isSuccess }
        // Calls the page's android bridge as the web page would, passing bankSelected and the bank
        // name as the message.
        Screen.js("android", "onMsg", "bankSelected", "中国工商银行")
        Screen.js("android", "closePage") // the page closes itself once a bank is picked
        waitFor("the bank chosen") { Nav.top() is AddBankCardActivityV2 && Screen.shows("中国工商银行") }
        Screen.type("请输入支行信息", "北京海淀支行")
        Screen.type("请输入银行预留手机号", "13900001111")
        Screen.tap("确认添加")
        // Both the card number and the 默认 mark must appear: a first card is expected to become the
        // default without being set as one.
        waitFor("the list with the new default card") { Screen.shows("6222020200112233445") && Screen.shows("默认") }
        // Reads the default from the server rather than the screen, so the branch typed into the
        // form is checked where it was stored.
        val default = WalletFlow.call(user, "GET", "user/bankcard/getDefaultBankcard") as com.alibaba.fastjson2.JSONObject
        assertEquals("北京海淀支行", default.getString("branchName"))
    }
}
