/*
 * Logs in as the second seeded user, who has no claims left, and tries to claim. The server's
 * refusal must show as a toast. The feeding screen must stay on top, with nothing marked as
 * claimed.
 */
package com.solmerio.android.promotion.ui.activity.material

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.project.LoggedIn
import com.solmerio.android.promotion.ui.activity.project.LoggedIn.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** With no claims left, a claim is refused with the server's message and nothing is claimed. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MaterialNoQuotaTest {
    @Test
    fun aClaimWithNoQuotaLeftIsRefusedWithTheServersMessage() {
        // This phone's seeded quota is 0, which the wait below confirms.
        LoggedIn.start("13800000002")
        Nav.open("zct://zct.app/project/feeding/list")
        waitFor("the materials") { Nav.top() is MaterialFeedingActivity && Screen.shows("立即领取（剩余0次）") }
        Screen.tap("立即领取（剩余0次）")
        waitFor("the code sheet") { Screen.shows("领取素材-选择推广码") && Screen.shows("确认领取") }
        Screen.tap("确认领取")
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "领取次数不足，请先通过口令兑换领取次数" }
        // An extra idle and pump after the toast give any navigation that might follow the refusal
        // time to happen before the checks.
        Screen.idle(300); Nav.pump()
        assertTrue(Nav.top() is MaterialFeedingActivity)
        assertTrue(!Screen.shows("已领取"))
    }
}
