/*
 * Logs in, taps the home header's view-all link and checks the project list. It then opens the
 * search by link with a keyword and waits for a matching project.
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

/** The project list from the home page's header, and the search. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ProjectListTest {
    @Test
    fun theListOpensFromTheHomeHeaderAndSearchFindsByName() {
        LoggedIn.start()
        waitFor("the home project header") { Screen.shows("查看全部") }
        Screen.tap("查看全部")
        waitFor("the project list") { Nav.top() is ProjectActivity && Screen.shows("拼团好物带货") && Screen.shows("短剧推广") }
        // A project that is not yet released must be left out of the list.
        assertFalse("a pre-release project is not listed", Screen.shows("学习打卡APP拉新"))
        Nav.open("zct://zct.app/project/search?keyword=短剧")
        // Search is opened through the router link with its keyword, not by typing.
        waitFor("the search result") { Nav.top() is SearchActivity && Screen.shows("红果短剧分销推广") }
        assertTrue(Nav.top() is SearchActivity)
    }
}
