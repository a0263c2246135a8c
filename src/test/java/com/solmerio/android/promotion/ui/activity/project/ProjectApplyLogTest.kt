/*
 * Opens the application records of project 101 and checks the refused entry with its reason, and
 * that an entry of another project is absent. It then opens the form in modify mode for
 * application 5002, which must come up filled with that application's account.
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

/** The records list the project's applications with the refusal reason; MODIFY is prefilled from the application. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ProjectApplyLogTest {
    @Test
    fun theRecordsShowTheRefusalAndModifyIsPrefilled() {
        LoggedIn.start()
        Nav.open("zct://zct.app/project/form/record?id=101")
        waitFor("the records") { Nav.top() is ProjectApplyLogActivity && Screen.shows("推广账号：zm_books") && Screen.shows("账号粉丝数不足500") }
        // Records are filtered by project, so the other project's account must not appear.
        assertFalse("another project's record", Screen.shows("zm_drama"))
        Nav.open("zct://zct.app/project/form/submit?id=101&mode=MODIFY&applyLogId=5002")
        waitFor("the prefilled form") { Nav.top() is ProjectPromotionFormActivity && Screen.shows("zm_books") }
        assertTrue(Screen.shows("推广账号"))
    }
}
