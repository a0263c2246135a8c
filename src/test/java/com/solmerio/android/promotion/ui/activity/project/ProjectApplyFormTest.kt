/*
 * Opens project 103's application form in add mode and submits it empty, expecting the
 * required-field message with the form still open. After the account is typed, it submits again
 * and waits for the form to close. The project's records must then show the new entry with the
 * typed account under review.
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

/** A required field left empty is refused before submit; filled in, the application is sent and listed under review. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ProjectApplyFormTest {
    @Test
    fun anEmptyRequiredFieldIsRefusedThenTheApplicationIsSubmittedAndListed() {
        LoggedIn.start()
        Nav.open("zct://zct.app/project/form/submit?id=103&mode=ADD")
        waitFor("the form") { Nav.top() is ProjectPromotionFormActivity && Screen.shows("推广账号") }
        Screen.tap("立即申请")
        waitFor("the required-field error") { Screen.shows("推广账号为必填项。") }
        // The refused submit must keep the form as the top screen.
        assertTrue(Nav.top() is ProjectPromotionFormActivity)
        Screen.type("推广账号", "zm_shop01")
        Screen.tap("立即申请")
        waitFor("the form to close") { Nav.top() !is ProjectPromotionFormActivity }
        Nav.open("zct://zct.app/project/form/record?id=103")
        waitFor("the new record") { Nav.top() is ProjectApplyLogActivity && Screen.shows("推广账号：zm_shop01") && Screen.shows("审核中") }
        // The required-field message must not linger on the records screen.
        assertFalse(Screen.shows("推广账号为必填项。"))
    }
}
