/*
 * From the mine tab, opens the user's promotions, checks the count of applied projects and opens
 * the one listed, then opens the order records by link. The records must show rows with different
 * order counts, so orders from more than one code are listed.
 */
package com.solmerio.android.promotion.ui.activity.project

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.MyPromotionProjectActivity
import com.solmerio.android.promotion.ui.activity.project.LoggedIn.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** 我的推广 from MyPage lists the projects applied for and opens one; the order records list every order of the user. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ProjectOrderRecordTest {
    @Test
    fun myPromotionsLeadToTheDetailAndTheOrdersAreListed() {
        LoggedIn.start()
        Screen.tap("我的")
        waitFor("my page") { Screen.shows("我的推广") }
        Screen.tap("我的推广")
        waitFor("my promotions") { Nav.top() is MyPromotionProjectActivity && Screen.shows("申请推广数量：1") && Screen.shows("红果短剧分销推广") }
        Screen.tap("红果短剧分销推广")
        waitFor("the project's detail") { Nav.top() is ProjectDetailActivity && Screen.shows("申请推广") }
        Nav.open("zct://zct.app/project/order/record")
        // Rows with four and with five orders must both show; the four-order row belongs to a code
        // other than the passed one.
        waitFor("the order records") { Nav.top() is ProjectOrderRecordActivity && Screen.shows("数据日期：2024-05-03") && Screen.shows("单数：4") }
        assertTrue(Screen.shows("单数：5"))
    }
}
