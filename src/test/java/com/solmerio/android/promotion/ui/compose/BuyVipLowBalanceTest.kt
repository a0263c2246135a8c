/*
 * Seeds one stub user with 10.00 earned, no promotion money and no membership, starts the app
 * logged in, opens the course VIP H5 page and calls its requestBuyGoods bridge with a month card
 * priced 29.9. The order sheet must show the price against the balance. PayTool.createPayOrder is
 * then called directly with the balance pay type. The server's refusal must come back through the
 * failure callback, and the user's membership and balance must stay unchanged.
 */
package com.solmerio.android.promotion.ui.compose

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.MainActivity
import com.solmerio.android.promotion.enums.PayType
import com.solmerio.android.promotion.utils.H5Pages
import com.solmerio.android.promotion.utils.PayTool
import com.solmerio.android.promotion.viewmodel.UserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Buying course membership from the VIP page (its JS `requestBuyGoods`), with a balance smaller than the price: nothing is paid. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BuyVipLowBalanceTest {
    /**
     * Getters, not stored values, so each access reads the host's current server and the user as
     * the store holds it now.
     */
    private val server get() = AppHost.server
    private val user get() = server.store.userByPhone("13800000002")
    /**
     * The goods JSON passed to the page's bridge; its price 29.9 is shown on the sheet as 29.90.
     */
    private val monthCard = """{"id":"1","productName":"课程会员月卡","description":"30天畅看付费课程","price":29.9,"priceUnit":"元","unit":"月"}"""

    /**
     * Checks done, then calls Screen.idle(50) and Nav.pump until it holds, and fails after 10 s
     * with the on-screen texts in the message to show where the flow stopped.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    private fun openVipSheet(earn: String, promotion: String) {
        // The fields are set before the token is seeded and the app launched, so the first user
        // info the app loads already has the low balance and no membership.
        user.info.fluentPut("earnMoney", java.math.BigDecimal(earn)).fluentPut("promotionMoney", java.math.BigDecimal(promotion))
            .fluentPut("isVideoMember", false).fluentPut("videoMemberExpiredTime", null)
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to server.store.newToken(user)))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        UserModel.updateUserInfo()
        // A matching phone shows that the refresh returned this user, so the balance on the sheet
        // is theirs.
        waitFor("the user's balance") { Core.userInfo.value?.phone == user.phone }
        H5Pages.startH5Page(H5Pages.courseVip)
        Nav.pump()
        // The VIP page counts as open as soon as anything other than MainActivity is on top.
        waitFor("the VIP page") { Nav.top() !is MainActivity }
        Screen.js("android", "requestBuyGoods", monthCard)
        waitFor("the order sheet") { Screen.shows("确认订单") }
    }

    @Test
    fun aBalanceTooSmallCannotPay() {
        openVipSheet("10.00", "0.00")
        // 29.90 against a balance of 10.00: the sheet shows both, with the promotion money at
        // 0.00.
        assertTrue(Screen.shows("支付29.90元（余额：10.00元）"))
        // the server refuses the same order from the balance as well, and nothing changes
        var failure: String? = null
        // The success callback also sets failure, so an order that goes through ends the wait with
        // "paid" and fails the equality check instead of timing out.
        PayTool.createPayOrder("1", PayType.ASSET, { failure = it }) { _, _ -> failure = "paid" }
        waitFor("the refusal") { failure != null }
        assertEquals("余额不足，请选择其他支付方式", failure)
        assertFalse(user.info.getBooleanValue("isVideoMember"))
        // toPlainString keeps the scale, so the stored balance must stay at exactly 10.00.
        assertEquals("10.00", user.info.getBigDecimal("earnMoney").toPlainString())
    }
}
