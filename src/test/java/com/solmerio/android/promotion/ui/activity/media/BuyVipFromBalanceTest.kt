package com.solmerio.android.promotion.ui.activity.media

import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.ThemeWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowChoreographer
import stubserver.RoutesMedia

/** Buying course membership from the VIP page, paid from the balance: the balance goes down, the membership starts, the order status page opens. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BuyVipFromBalanceTest {

    @Test
    fun payingFromTheBalanceGrantsMembershipAndShowsTheOrder() {
        val user = BuyVip.openOrderSheet("100.00")
        // the loading spinner stays up under the confirmation; frames only as the test's clock moves
        ShadowChoreographer.setPaused(true)
        Screen.tap("支付29.90元（余额：100.00元）")
        MediaUser.waitFor("the confirmation") { Screen.shows("即将从您的余额内扣款") }
        Screen.tap("确定")
        MediaUser.waitFor("the order status page") {
            (Nav.top() as? ThemeWebViewActivity)?.intent?.getStringExtra("url")?.contains("pages/status/status-order") == true
        }
        val order = RoutesMedia.orders(AppHost.server.store, user.id).single()
        assertTrue(order.getBooleanValue("paid"))
        assertTrue(Nav.top()!!.intent.getStringExtra("url")!!.contains("orderId=${order.getInteger("id")}"))
        assertEquals("70.10", user.info.getBigDecimal("earnMoney").toPlainString())
        MediaUser.waitFor("the refreshed user") { Core.userInfo.value?.isVideoMember == true }
        assertEquals(70.1, Core.userInfo.value!!.earnMoney.toDouble(), 0.001)
    }
}
