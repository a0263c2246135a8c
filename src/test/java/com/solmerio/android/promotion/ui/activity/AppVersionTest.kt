package com.solmerio.android.promotion.ui.activity

import android.content.Intent
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.ProfileFlow.server
import com.solmerio.android.promotion.ui.activity.ProfileFlow.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** 版本更新 offers a newer version; once ignored it is not offered at start but 版本更新 offers it again; the package is downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppVersionTest {
    @Test
    fun anIgnoredVersionIsOfferedOnlyFromTheVersionScreenThenInstalled() {
        val apk = ByteArray(300_000) { (it % 251).toByte() }
        server.putFile("/apk/app-1.3.0.apk", apk)
        try {
            ProfileFlow.start(null)
            server.setLatestVersion("1.3.0", 130, false, "修复了提现问题", "/apk/app-1.3.0.apk")
            Nav.open("zct://zct.app/version")
            waitFor("the version screen") { Nav.top() is AppVersionActivity && Screen.shows("APP版本号：v1.2.8") }
            Screen.tap("版本更新")
            waitFor("the update dialog") { Screen.shows("发现新版本") && Screen.shows("修复了提现问题") }
            Screen.tap("忽略")
            waitFor("the dialog to close") { !Screen.shows("发现新版本") }
            // started again from the launcher: the ignored version is not offered
            Nav.launch()
            waitFor("the main screen") { Nav.top() is MainActivity }
            Screen.idle(1000); Nav.pump()
            assertFalse(Screen.shows("发现新版本"))
            // but 版本更新 offers it
            Nav.open("zct://zct.app/version")
            waitFor("the version screen") { Nav.top() is AppVersionActivity }
            Screen.tap("版本更新")
            waitFor("the ignored version offered again") { Screen.shows("发现新版本") }
            Screen.tap("立即更新")
            val app = shadowOf(RuntimeEnvironment.getApplication())
            val end = System.currentTimeMillis() + 15_000
            while (app.peekNextStartedActivity()?.action != Intent.ACTION_VIEW) {
                check(System.currentTimeMillis() < end) { "no installer; on screen: ${Screen.texts()}" }
                Screen.idle(50)
            }
            val install = app.nextStartedActivity
            assertEquals("application/vnd.android.package-archive", install.type)
            val got = RuntimeEnvironment.getApplication().contentResolver.openInputStream(install.data!!)!!.use { it.readBytes() }
            assertArrayEquals(apk, got)
            waitFor("the finished download") { Screen.shows("更新完成，正在安装") && Screen.shows("完成") }
        } finally {
            server.setLatestVersion("1.2.8", 128, false, "", "")
        }
    }
}
