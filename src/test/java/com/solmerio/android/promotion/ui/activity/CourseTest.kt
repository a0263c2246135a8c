/*
 * Logs in a user without membership and walks the course types by index. A course from type 0
 * opens PlayStudyActivity. A course from type 2 loads the courseVip page in the web view instead,
 * and opening the details route for id 303 directly shows the server's members-only message.
 */
package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.utils.Zct
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Courses: all by type, search, the player; paid courses only for members. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CourseTest {
    private val server get() = AppHost.server
    private val user get() = server.store.userByPhone("13800000002")

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    /**
     * Seeds the agreement flag and a token for the user before launching, waits for MainActivity
     * and taps the 推课堂 tab.
     */
    private fun start() {
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to server.store.newToken(user)))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        Screen.tap("推课堂")
    }

    @Test
    fun freeCoursesPlayAndAPaidOneOpensTheVipPageForANonMember() {
        start()
        Nav.open(Zct.build("/project/course/all", hashMapOf("index" to "0")))
        waitFor("the type's courses") { Screen.shows("如何申请第一个推广项目") }
        Screen.tap("三分钟了解推广赚佣金")
        waitFor("the player") { Nav.top() is PlayStudyActivity && Screen.shows("从注册到第一笔收益的完整流程") }
        Nav.back()
        Nav.open(Zct.build("/project/course/all", hashMapOf("index" to "2")))
        waitFor("the paid course") { Screen.shows("短剧推广新手指南") }
        Screen.tap("短剧推广新手指南")
        // lastLoadedUrl can be null before any page loads, so it falls back to an empty string,
        // which never contains the path.
        waitFor("the VIP page") { (shadowOf(Screen.webView()).lastLoadedUrl ?: "").contains("pages/courseVip/courseVip") }
        // the player, opened by a link, is refused by the server
        Nav.open(Zct.build("/project/course/details", hashMapOf("id" to "303")))
        waitFor("the server's refusal") { Screen.shows("该课程为会员专享") }
    }
}
