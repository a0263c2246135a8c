/*
 * Opens the improve-info sheet and taps each entry, going back between them. 个人信息 must open
 * PersonalInfoActivity, 团队信息 must open a ThemeWebViewActivity for the teamInfo page, and 媒体信息 must
 * open the media library with the user's account.
 */
package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.ProfileFlow.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The improve-info sheet of the profile leads to the media library, personal info and the team-info page. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ImproveInfoTest {
    @Test
    fun eachEntryOfTheSheetOpensItsScreen() {
        ProfileFlow.openImproveInfo()
        Screen.tap("个人信息")
        waitFor("personal info") { Nav.top() is PersonalInfoActivity && Screen.shows("做单城市") }
        Nav.back()
        Screen.tap("团队信息")
        waitFor("the team-info page") { Nav.top() is ThemeWebViewActivity }
        // The page is read from the WebViewActivity.URL extra. A missing extra fails on !! before
        // the assertion is reached.
        assertTrue(Nav.top()!!.intent.getStringExtra(com.belneno.baseui.activity.WebViewActivity.URL)!!.contains("pages/teamInfo/teamInfo"))
        Nav.back()
        Screen.tap("媒体信息")
        waitFor("the media library") { Nav.top() is MediumLibsActivity && Screen.shows("周明说推广") }
    }
}
