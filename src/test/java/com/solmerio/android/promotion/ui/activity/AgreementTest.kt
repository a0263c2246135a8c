package com.solmerio.android.promotion.ui.activity

import com.belneno.common.Global
import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The first start: the privacy guide must be agreed to before the main screen (a class of its own). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AgreementTest {
    private val server get() = AppHost.server

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    @Test
    fun firstStartAsksForTheAgreementThenShowsTheMainScreen() {
        AppHost.seed()
        Nav.launch()
        assertTrue(Screen.shows("个人信息保护指引"))
        Screen.tap("不同意")
        waitFor("the refusal view") { Screen.shows("同意并继续") }
        Screen.tap("同意并继续")
        waitFor("the main screen") { Nav.top() is MainActivity }
        assertEquals(true, Global.getCache(APP.KEY_START_AGREEMENT, Boolean::class.java))
        listOf("首页", "推短剧", "推课堂", "我的").forEach { assertTrue(it, Screen.shows(it)) }
    }
}
