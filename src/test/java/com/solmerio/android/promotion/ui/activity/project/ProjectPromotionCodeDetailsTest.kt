/*
 * Opens project 101's promotion codes, taps the detail of the passed code, and checks its command
 * text, data date and deal count. The four-deal row of another code must not appear, so the detail
 * lists only this code's orders.
 */
package com.solmerio.android.promotion.ui.activity.project

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.project.LoggedIn.waitFor
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** A passed code's 查看详情 shows the code and its orders. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ProjectPromotionCodeDetailsTest {
    @Test
    fun theDetailListsTheCodesOrders() {
        LoggedIn.start()
        Nav.open("zct://zct.app/project/promotion_code?id=101")
        waitFor("the passed code") { Nav.top() is ProjectPromotionCodeActivity && Screen.shows("查看详情") }
        Screen.tap("查看详情")
        waitFor("the code's orders") {
            Nav.top() is ProjectPromotionCodeDetailsActivity && Screen.shows("复制口令FQ8H2K") &&
                Screen.shows("收据日期：2024-05-03") && Screen.shows("成交数量：5")
        }
        assertFalse("another code's order", Screen.shows("成交数量：4"))
    }
}
