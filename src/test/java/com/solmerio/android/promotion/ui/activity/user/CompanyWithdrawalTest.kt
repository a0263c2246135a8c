/*
 * Adds a default card for a company user, opens the wallet with 500.00 of project income, and
 * withdraws 300 to that card. The first submit without an invoice is refused; an image written to
 * the cache is then handed to the picker, and once the form's model holds it the submit succeeds.
 * The server is checked twice: the project balance drops to 200.00, and this month's first order
 * carries the amount, the card number, an uploaded invoice path and an empty settlement.
 */
package com.solmerio.android.promotion.ui.activity.user

import android.graphics.Bitmap
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.user.WalletFlow.server
import com.solmerio.android.promotion.ui.activity.user.WalletFlow.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.math.BigDecimal

/** A company (authType 2) withdraws its project income to its default bank card; the invoice is required, the settlement optional. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CompanyWithdrawalTest {
    @Test
    fun aCompanyWithdrawsToItsDefaultCardWithAnInvoice() {
        val user = WalletFlow.company("13900000031")
        val card = WalletFlow.addCard(user, "示例商贸有限公司", "6222020200112233445", "中国工商银行")
        WalletFlow.start(user.phone)
        // project sets the project income to 500.00, which the form then reports as its
        // withdrawable balance.
        WalletFlow.openWallet(user, project = "500.00")
        Screen.tapFirst("一键提现") // the project income's button
        waitFor("the company form with its default card") { Nav.top() is WithdrawalActivityV2 && Screen.shows("6222020200112233445") }
        // The texts on screen form the failure message.
        assertTrue(Screen.texts().toString(), Screen.shows("企业提现须知") && Screen.shows("可提现余额为500.00元"))
        Screen.type("请输入提现金额", "300")
        Screen.tap("一键提现")
        // Checked straight after the tap: the invoice is required, so the submit stops before
        // anything is sent.
        assertEquals("请上传票据", ShadowToast.getTextOfLatestToast())
        // the invoice tile beside its caption → 相册 → the picker answers with the invoice
        Screen.tapUntextedBeside("(点击上传增值税普通/专用发票)")
        waitFor("the image source sheet") { Screen.shows("相册") }
        Screen.tap("相册")
        // Writes a blank 300 by 200 PNG into the app's cache so the picker has a real file to
        // return.
        val invoice = File(RuntimeEnvironment.getApplication().cacheDir, "invoice.png").apply {
            outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        Nav.pick(invoice)
        // Waits on the form's model instead of the screen, since a chosen image adds no text to
        // find.
        waitFor("the invoice chosen") { (Nav.top() as WithdrawalActivityV2).model.invoice.isNotEmpty() }
        Screen.tap("一键提现")
        waitFor("the success dialog") { Screen.shows("提现申请提交成功") }
        // setScale(2) makes the compare independent of the stored scale: 500.00 minus 300 is
        // expected as 200.00.
        assertEquals(BigDecimal("200.00"), server.store.wallet(user).getBigDecimal("projectBalance").setScale(2))
        // The page is filtered by the current YearMonth, so the order just made falls in it;
        // record 0 is taken to be that order.
        val order = WalletFlow.call(user, "GET", "userWithdrawOrder/withdraw/page?current=1&size=10&date=" +
            java.time.YearMonth.now()) as com.alibaba.fastjson2.JSONObject
        val row = order.getJSONArray("records").getJSONObject(0)
        assertEquals("300.00", row.getString("withdrawAmount"))
        assertEquals("6222020200112233445", row.getString("accountId"))
        // The invoice was uploaded and its stored path starts with /files/upload/; the path itself
        // is the failure message.
        assertTrue(row.getString("withdrawBillUrl"), row.getString("withdrawBillUrl").startsWith("/files/upload/"))
        // No settlement was uploaded, and it is stored as an empty string rather than left out.
        assertEquals("", row.getString("withdrawSettlementBillPdf"))
        // The card id only has to exist; the order is matched to the card by its number above.
        assertTrue(card.isNotEmpty())
    }
}
