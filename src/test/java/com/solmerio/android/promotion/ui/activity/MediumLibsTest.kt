/*
 * Edits the display name of the user's only media account and then deletes it. After each step it
 * checks that the same library activity is back on top and that the server's list matches: first
 * one entry with the new name, then an empty list.
 */
package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.ProfileFlow.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The media library lists the user's accounts; one is edited (the list refreshes) and then deleted. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MediumLibsTest {
    @Test
    fun anAccountIsEditedThenDeleted() {
        ProfileFlow.openImproveInfo()
        Screen.tap("媒体信息")
        waitFor("the media library") { Nav.top() is MediumLibsActivity && Screen.shows("周明说推广") }
        // Kept so the waits can check by identity that the library itself returns on top,
        // refreshed, rather than another instance.
        val libs = Nav.top()
        Screen.tap("周明说推广")
        waitFor("the account's details") { Nav.top() is EditMediumActivity && Screen.shows("zhouming_dy") }
        Screen.type("媒体账户名称", "周明聊推广")
        Screen.tap("提交修改")
        waitFor("the refreshed list") { Nav.top() === libs && Screen.shows("周明聊推广") }
        // single() also fails if the edit added an account instead of changing the existing one.
        assertEquals("周明聊推广", ProfileFlow.media().single().getString("displayName"))

        Screen.tap("周明聊推广")
        waitFor("the account's details") { Nav.top() is EditMediumActivity && Screen.shows("删除媒体") }
        Screen.tap("删除媒体")
        waitFor("the confirmation") { Screen.shows("确定删除媒体？") }
        Screen.tap("确定")
        waitFor("the empty list") { Nav.top() === libs && Screen.shows("您还没有保存过媒体平台哦") }
        assertTrue(ProfileFlow.media().isEmpty())
    }
}
