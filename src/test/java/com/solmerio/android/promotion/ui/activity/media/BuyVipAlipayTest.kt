/*
 * Buys the month card with Alipay using the shared BuyVip setup. An order is created on the
 * server, and the Alipay answer leaves it unpaid. The test then checks what is left: the sheet
 * stays open, no order-status page opens, the user's balance is unchanged, and neither the server
 * nor Core.userInfo grants membership.
 */
package com.solmerio.android.promotion.ui.activity.media

import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.ThemeWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubserver.RoutesMedia

/** Buying course membership with Alipay: the SDK, with no network, answers unpaid, so the order stays unpaid and nothing is granted. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BuyVipAlipayTest {

    @Test
    fun anAlipayPaymentAnsweredUnpaidLeavesTheOrderUnpaid() {
        // A balance of 100.00 is seeded, so the later check shows that no money was taken from it.
        val user = BuyVip.openOrderSheet("100.00")
        Screen.tap("支付宝")
        Screen.tap("支付29.90元")
        // Waits on the store, so the order exists before Alipay answers.
        MediaUser.waitFor("the Alipay order") { RoutesMedia.orders(AppHost.server.store, user.id).isNotEmpty() }
        MediaUser.waitFor("Alipay's answer") { !Screen.shows("加载中...") }
        // single() also fails if more than one order was created.
        val order = RoutesMedia.orders(AppHost.server.store, user.id).single()
        assertFalse(order.getBooleanValue("paid"))
        assertEquals("支付宝", order.getString("payTypeDesc"))
        assertTrue("the sheet stays open", Screen.shows("确认订单"))
        // The URL of the top page must not contain status-order, so no order-status page was
        // opened.
        assertTrue(Nav.top() is ThemeWebViewActivity && !Nav.top()!!.intent.getStringExtra("url")!!.contains("status-order"))
        assertEquals("100.00", user.info.getBigDecimal("earnMoney").toPlainString())
        assertFalse(user.info.getBooleanValue("isVideoMember"))
        // A null userInfo counts as not a member here.
        assertFalse(Core.userInfo.value?.isVideoMember == true)
    }
}
