/*
 * Shared setup for the VIP purchase tests. It starts as a user with no membership and an earnMoney
 * balance set by the caller. It then opens the course VIP H5 page and calls its requestBuyGoods
 * bridge with the month card. Once the order sheet shows, it ticks the agreement. The returned
 * store user lets the callers check the balance and membership afterwards.
 */
package com.solmerio.android.promotion.ui.activity.media

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.MainActivity
import com.solmerio.android.promotion.utils.H5Pages
import stubserver.Store
import java.math.BigDecimal

/** Opens the course VIP page as 李婷 (13800000002, no membership) and plays its `requestBuyGoods` for the month card. */
internal object BuyVip {
    /**
     * The price of 29.9 shows on the pay button as 支付29.90元.
     */
    private const val MONTH_CARD = """{"id":"1","productName":"课程会员月卡","description":"30天畅看付费课程","price":29.9,"priceUnit":"元","unit":"月"}"""

    /**
     * earn is parsed with BigDecimal, so it must be a decimal string such as "100.00".
     */
    fun openOrderSheet(earn: String): Store.User {
        val user = MediaUser.start("13800000002") {
            it.info.fluentPut("earnMoney", BigDecimal(earn)).fluentPut("promotionMoney", BigDecimal("0.00"))
                .fluentPut("isVideoMember", false).fluentPut("videoMemberExpiredTime", null)
        }
        H5Pages.startH5Page(H5Pages.courseVip)
        // The pump lets the started H5 activity replace MainActivity on top.
        Nav.pump()
        MediaUser.waitFor("the VIP page") { Nav.top() !is MainActivity }
        Screen.js("android", "requestBuyGoods", MONTH_CARD)
        MediaUser.waitFor("the order sheet") { Screen.shows("确认订单") }
        // The agreement is ticked here, so callers only pick a pay type and tap pay.
        Screen.tap("我已详细阅读并同意")
        return user
    }
}
