/*
 * Opens the media list route in MODE_SELECTOR with a projectId and taps an account. It then reads
 * the finished activity's result through its Robolectric shadow. The result must be RESULT_OK,
 * with a medium extra whose JSON parses into a Medium carrying the tapped account's id.
 */
package com.solmerio.android.promotion.ui.activity

import android.app.Activity
import com.alibaba.fastjson2.JSON
import com.solmerio.android.promotion.entity.Medium
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.ProfileFlow.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** The media library in selector mode (as a project form's media field opens it): tapping an account returns it. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MediumSelectorTest {
    @Test
    fun theChosenAccountIsReturned() {
        ProfileFlow.start()
        Nav.open("zct://zct.app/user/medium/list?mode=MODE_SELECTOR&projectId=103")
        waitFor("the media library") { Nav.top() is MediumLibsActivity && Screen.shows("周明说推广") }
        // Held from before the tap, because the result code and intent are read from this activity
        // once it closes.
        val libs = Nav.top()!!
        Screen.tap("周明说推广")
        // Either isFinishing or isDestroyed ends the wait, so the wait stops as soon as the
        // library has finished.
        waitFor("the library to close") { libs.isFinishing || libs.isDestroyed }
        assertEquals(Activity.RESULT_OK, shadowOf(libs).resultCode)
        val medium = JSON.parseObject(shadowOf(libs).resultIntent.getStringExtra("medium"), Medium::class.java)
        assertEquals("zhouming_dy", medium.accountId)
    }
}
