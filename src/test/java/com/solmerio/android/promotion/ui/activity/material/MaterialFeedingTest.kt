/*
 * Logs in, opens the feeding screen from the home tool, and claims a material through the
 * promotion-code sheet. The claim leads to the claims screen with a success toast. Going back, the
 * feeding screen shows the user's quota dropped from 1 to 0 and the material marked as claimed.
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

/** The feeding screen from the home tool, a material claimed with the promotion-code sheet uses one of the quota and is listed in the claims. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MaterialFeedingTest {
    @Test
    fun aMaterialClaimedWithACodeUsesTheQuotaAndIsListed() {
        LoggedIn.start()
        waitFor("the home tools") { Screen.shows("素材投喂") }
        Screen.tap("素材投喂")
        waitFor("the materials") { Nav.top() is MaterialFeedingActivity && Screen.shows("番茄小说·逆袭爽文解说") && Screen.shows("立即领取（剩余1次）") }
        // The remaining places are checked before the claim.
        assertTrue(Screen.shows("剩余名额：20"))
        Screen.tap("立即领取（剩余1次）")
        waitFor("the code sheet") { Screen.shows("领取素材-选择推广码") && Screen.shows("确认领取") }
        Screen.tap("确认领取")
        waitFor("the claims") { Nav.top() is CollectRecordsActivity && Screen.shows("番茄小说·逆袭爽文解说") }
        // The toast is read once the claims screen shows, so it belongs to this claim.
        assertTrue(ShadowToast.getTextOfLatestToast() == "领取成功")
        Nav.back()
        // The feeding screen shows the new quota only after going back: 1 claim left minus the one
        // used gives 0.
        waitFor("the quota used") { Nav.top() is MaterialFeedingActivity && Screen.shows("立即领取（剩余0次）") && Screen.shows("已领取") }
    }
}
