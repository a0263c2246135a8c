/*
 * Logs in, opens the feeding screen and the redemption sheet, and tries three codes in turn on the
 * same sheet. A used code and an unknown code must each show the server's own refusal. A good one
 * adds claims, raising the quota shown from 1 to 4. The redemption log must then list the grant
 * and its expiry.
 */
package com.solmerio.android.promotion.ui.activity.material

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.project.LoggedIn
import com.solmerio.android.promotion.ui.activity.project.LoggedIn.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** Redemption: a used or unknown code is refused with the server's message; a good one adds claims and is logged. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RedemptionTest {
    /**
     * Types the code into the field found by its hint, then submits.
     */
    private fun redeem(code: String) {
        Screen.type("请输入兑换口令", code)
        Screen.tap("立即兑换")
    }

    @Test
    fun usedAndUnknownCodesAreRefusedAndAGoodOneAddsClaims() {
        LoggedIn.start()
        Nav.open("zct://zct.app/project/feeding/list")
        waitFor("the quota") { Nav.top() is MaterialFeedingActivity && Screen.shows("立即领取（剩余1次）") }
        Screen.tap("口令兑换")
        waitFor("the redemption sheet") { Screen.shows("立即兑换") }
        redeem("SCWELCOME")
        waitFor("the used-code refusal") { ShadowToast.getTextOfLatestToast() == "该兑换口令已被使用" }
        redeem("NOSUCHCODE")
        waitFor("the unknown-code refusal") { ShadowToast.getTextOfLatestToast() == "兑换口令不存在，请核对后重试" }
        redeem("SCFEED2024")
        // The starting quota of 1 plus the 3 claims granted by this code gives 4, matching the 3次
        // in the log below.
        waitFor("the new quota") { ShadowToast.getTextOfLatestToast() == "兑换成功" && Screen.shows("立即领取（剩余4次）") }
        Screen.tap("兑换明细")
        waitFor("the redemption log") { Screen.shows("已兑换领取次数") && Screen.shows("3次") && Screen.shows("到期时间：2024-06-03 12:00:00") }
    }
}
