/*
 * From project 101's detail, opens the codes screen, whose tabs count one passed code, one under
 * review and one refused. Revoking the code under review after the confirmation must drop that
 * tab's count to zero and leave the other two at one.
 */
package com.solmerio.android.promotion.ui.activity.project

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.project.LoggedIn.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** My promotion codes from the detail's button, tabs with counts; a revoked code leaves its status count. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ProjectPromotionCodeTest {
    @Test
    fun theCodesAreCountedByStatusAndARevokedCodeLeavesItsCount() {
        LoggedIn.start()
        Nav.open("zct://zct.app/project/details?id=101")
        waitFor("the detail") { Nav.top() is ProjectDetailActivity && Screen.shows("我的推广码") }
        Screen.tap("我的推广码")
        waitFor("the counted tabs") { Nav.top() is ProjectPromotionCodeActivity && Screen.shows("已通过(1)") && Screen.shows("审核中(1)") && Screen.shows("未通过(1)") }
        // The passed code shows without any tab being tapped, with its command and account.
        waitFor("the passed code") { Screen.shows("口令码：复制口令FQ8H2K") && Screen.shows("推广账号：zm_reads") }
        Screen.tap("审核中(1)")
        waitFor("the code under review") { Screen.shows("撤销") }
        Screen.tap("撤销")
        waitFor("the confirmation") { Screen.shows("确定撤销？") }
        Screen.tap("确定")
        waitFor("the count to drop") { Screen.shows("审核中(0)") }
        assertTrue(Screen.shows("已通过(1)") && Screen.shows("未通过(1)"))
        // No revoke button remains once the only code under review is gone.
        assertFalse(Screen.shows("撤销"))
    }
}
