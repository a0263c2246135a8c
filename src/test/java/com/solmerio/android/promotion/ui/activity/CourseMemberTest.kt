/*
 * Makes a user a video member, logs them in and opens the courses of type index 1. It checks the
 * member's unlock notice on the list and on the player, and that a related paid course plays
 * inside the same player activity. Last, it checks that the player's banner opens a
 * ThemeWebViewActivity whose url extra holds the product-consultant page.
 */
package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.UserModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** A member sees the unlock notice and opens a paid course. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CourseMemberTest {
    private val server get() = AppHost.server
    /**
     * This is a getter, so each use looks the user up again by phone on the current AppHost.server
     * store.
     */
    private val user get() = server.store.userByPhone("13800000002")

    /**
     * Polls done until it returns true, for up to 10 seconds. Each failed round idles the screen
     * for 50 ms and pumps Nav. On timeout, check fails with the texts then on screen, and a
     * condition already true returns without any idling.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    /**
     * Seeds the agreement flag and a fresh token for the user before launch, so the app starts
     * logged in. It then waits for MainActivity and switches to the 推课堂 tab.
     */
    private fun start() {
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to server.store.newToken(user)))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        Screen.tap("推课堂")
    }

    @Test
    fun aMemberOpensAPaidCourse() {
        // The member fields are set on the server's user before start, so the info fetched by
        // UserModel.updateUserInfo carries them. The wait below confirms they reached
        // Core.userInfo.
        user.info.fluentPut("isVideoMember", true).fluentPut("videoMemberExpiredTime", "2099-01-31 00:00:00")
        start()
        UserModel.updateUserInfo()
        waitFor("the member's info") { Core.userInfo.value?.isVideoMember == true }
        Nav.open(Zct.build("/project/course/all", hashMapOf("index" to "1")))
        waitFor("the type's courses") { Screen.shows("朋友圈文案写作技巧") }
        assertTrue(Screen.shows("您已解锁课程，可免费查看，有效期至2099年01月31日"))
        Screen.tap("朋友圈文案写作技巧")
        waitFor("the player") { Nav.top() is PlayStudyActivity && Screen.shows("高转化文案的五个要点") }
        // the member's banner on the player, and a paid related course playing in place
        waitFor("the banner") { Screen.shows("点击添加陪跑老师，咨询课程相关问题") }
        assertTrue(Screen.shows("您已解锁课程，可免费查看，有效期至2099年01月31日"))
        val player = Nav.top()
        Screen.tap("团队管理与裂变")
        waitFor("the related course") { Screen.shows("带团队提升整体收益") }
        // This is an identity check: tapping the related course must change what the existing
        // PlayStudyActivity shows, not push another activity.
        assertTrue(Nav.top() === player)
        Screen.tap("点击添加陪跑老师，咨询课程相关问题")
        waitFor("the consultant page") { (Nav.top() as? ThemeWebViewActivity)?.intent?.getStringExtra("url")?.contains("pages/consultant/product-consultant") == true }
    }
}
