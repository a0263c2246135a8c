package com.solmerio.android.promotion.ui.activity

import androidx.compose.ui.graphics.Color
import com.belneno.baseui.theme.Theme
import com.belneno.common.Global
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.manager.ThemeManager
import com.solmerio.android.promotion.ui.activity.ProfileFlow.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The theme grid lists the themes; choosing one changes the app's colours and is kept. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ThemeSettingTest {
    @Test
    fun aChosenThemeIsAppliedAndKept() {
        ProfileFlow.openSettings("主题设置")
        waitFor("the theme grid") { Nav.top() is ThemeSettingActivity && Screen.shows("微信绿") && Screen.shows("薰衣紫") }
        Screen.tap("钉钉蓝")
        waitFor("the new theme") { Theme.theme.value.name == "钉钉蓝" }
        assertEquals(Color(0xFF1677FF), Theme.theme.value.primaryColor)
        assertEquals("钉钉蓝", ThemeManager.getTheme()?.name)
        // kept: read back from the preferences once the memory side of the cache is gone
        (Global::class.java.getDeclaredField("cache").apply { isAccessible = true }.get(Global) as MutableMap<*, *>).clear()
        assertEquals("钉钉蓝", ThemeManager.getTheme()?.name)
        assertEquals(Color(0xFF1677FF), ThemeManager.getTheme()?.primaryColor)
    }
}
