/*
 * Logs in, opens all dramas from 推短剧 and waits for four items and for the theatre and type lists.
 * In the filter sheet it picks 河马剧场 and 都市 and confirms. The activity's model must then hold the
 * two expected titles in that order, with appId app2.
 */
package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** All dramas with the filter sheet; the sheet changes its own content, so it is this JVM's first app start. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ShortVideoFilterTest {
    private val server get() = AppHost.server

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    @Test
    fun theFilterSheetNarrowsAllDramasByTheatreAndTheme() {
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to server.store.newToken(server.store.userByPhone("13800000001"))))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        Screen.tap("推短剧")
        Screen.tap("短剧分类")
        // as? yields null while another activity is on top, so polling continues until
        // ShortVideoAllActivity has loaded four items.
        waitFor("all dramas") { (Nav.top() as? ShortVideoAllActivity)?.model?.list?.size == 4 }
        val all = Nav.top() as ShortVideoAllActivity
        // Both lists are awaited before 筛选 is tapped, so the sheet opens with its options loaded.
        waitFor("the theatres") { all.typeModel.advertiserList.isNotEmpty() && all.typeModel.typeList.isNotEmpty() }
        Screen.tap("筛选")
        waitFor("the filter sheet") { Screen.shows("高级筛选") }
        Screen.tap("河马剧场")
        Screen.tap("都市")
        Screen.tap("确定")
        waitFor("the filtered list") { all.model.list.size == 2 }
        // The list comparison also fixes the order of the two titles after filtering.
        assertEquals(listOf("闪婚后总裁天天宠我", "外卖小哥的逆袭"), all.model.list.map { it.productName })
        assertEquals("app2", all.model.appId.value)
    }
}
