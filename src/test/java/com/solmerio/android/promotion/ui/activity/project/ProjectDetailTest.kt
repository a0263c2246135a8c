/*
 * Opens project 102's detail and checks the bottom buttons and intro section that the server
 * sends, then taps the apply button and expects the application form. The form must open without
 * the required-field message, since nothing has been submitted yet.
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

/** The detail shows the server's bottom buttons, and 申请推广 opens the form through the router. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ProjectDetailTest {
    @Test
    fun theDetailsButtonsLeadToTheApplicationForm() {
        LoggedIn.start()
        Nav.open("zct://zct.app/project/details?id=102")
        waitFor("the detail") { Nav.top() is ProjectDetailActivity && Screen.shows("红果短剧分销推广") && Screen.shows("申请推广") }
        // All three must show once the detail has loaded.
        assertTrue(Screen.shows("我的推广码") && Screen.shows("提交凭证") && Screen.shows("项目简介"))
        Screen.tap("申请推广")
        waitFor("the application form") { Nav.top() is ProjectPromotionFormActivity && Screen.shows("推广账号") }
        assertFalse(Screen.shows("推广账号为必填项。"))
    }
}
