/*
 * Opens the company withdrawal form, follows its invoice template link by route, and checks that
 * 一键复制 puts text on the system clipboard ending with the bank account line the page shows.
 */
package com.solmerio.android.promotion.ui.activity.user

import android.content.ClipboardManager
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.InvoiceTemplateActivity
import com.solmerio.android.promotion.ui.activity.user.WalletFlow.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

/** The company withdrawal's notice links the invoice template (发票模版). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class InvoiceTemplateTest {
    @Test
    fun theNoticeLinksTheInvoiceTemplate() {
        val user = WalletFlow.company("13900000036")
        WalletFlow.start(user.phone)
        WalletFlow.openWallet(user)
        Screen.tapFirst("一键提现")
        waitFor("the notice") { Nav.top() is WithdrawalActivityV2 && Screen.shows("发票模版") }
        Nav.open("zct://zct.app/user/withdrawalv2/template") // the notice's link, as its tap opens it
        waitFor("the template") { Nav.top() is InvoiceTemplateActivity && Screen.shows("开票类目要求：") && Screen.shows("一键复制") }
        Screen.tap("一键复制")
        // primaryClip may be null; the safe calls below then yield the text null, which fails the
        // endsWith check rather than throwing.
        val clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)!!.primaryClip
        val account = "示例银行营业部 00000000000000000000"
        // One assertion covers both places: the account is on the page, and the copied text ends
        // with that same account after its label.
        assertTrue(Screen.shows(account) && clip?.getItemAt(0)?.text.toString().endsWith("开户行及账号：$account"))
    }
}
