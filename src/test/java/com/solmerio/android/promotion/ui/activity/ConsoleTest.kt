/*
 * Checks that the version screen's hidden console switches the environment setting, using repeated
 * taps on the last element without text. Nine taps must leave AppVersionActivity on top, and the
 * tenth must open ConsoleActivity. Each host command is then checked twice, first by its notice
 * text and then by the name of the Env cached under EnvManager.CACHE_KEY.
 */
package com.solmerio.android.promotion.ui.activity

import com.belneno.common.Global
import com.solmerio.android.promotion.data.Env
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.manager.EnvManager
import com.solmerio.android.promotion.ui.activity.ProfileFlow.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The logo of the version screen tapped ten times opens the console; host 1 / host 3 switch the environment setting. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ConsoleTest {
    /**
     * Types the command into the field found by an empty label and taps 执行. It then blocks until
     * the given notice is on screen, so the cache read that follows runs after the switch has been
     * reported.
     */
    private fun run(command: String, notice: String) {
        Screen.type("", command)
        Screen.tap("执行")
        waitFor("the notice") { Screen.shows(notice) }
    }

    @Test
    fun hostCommandsSwitchTheEnvironmentSetting() {
        ProfileFlow.start(null)
        Nav.open("zct://zct.app/version")
        waitFor("the version screen") { Nav.top() is AppVersionActivity }
        repeat(9) { Screen.tapLastUntexted() }
        // Checking here proves the first nine taps do not open the console early.
        assertEquals(AppVersionActivity::class.java, Nav.top()!!.javaClass)
        Screen.tapLastUntexted()
        waitFor("the console") { Nav.top() is ConsoleActivity }
        run("host 1", "已切换至测试环境，重启后生效")
        assertEquals("TEST", Global.getCache(EnvManager.CACHE_KEY, Env::class.java)?.name)
        Nav.back()
        run("host 3", "已切换至正式环境，重启后生效")
        assertEquals("RELEASE", Global.getCache(EnvManager.CACHE_KEY, Env::class.java)?.name)
    }
}
