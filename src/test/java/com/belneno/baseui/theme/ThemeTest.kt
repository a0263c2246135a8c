/*
 * Checks that a theme switch reaches Compose content already on screen. It opens the theme
 * settings screen, adds a probe that records LocalTheme.current, and compares that value before
 * and after ThemeManager.applyTheme. assertSame is used, so the screen must see the very objects
 * ThemeManager holds.
 */
package com.belneno.baseui.theme

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.manager.ThemeManager
import com.solmerio.android.promotion.ui.activity.MainActivity
import com.solmerio.android.promotion.ui.activity.ThemeSettingActivity
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The theme switch: ThemeManager.applyTheme reaches LocalTheme in the screens already open. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ThemeTest {
    /**
     * Polls every 50 ms while pumping navigation, failing after 10 seconds with the on-screen
     * texts.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    @Test
    fun applyingAThemeChangesLocalThemeOnTheOpenScreens() {
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        Nav.open("zct://zct.app/theme")
        val screen = Nav.top() as ThemeSettingActivity
        var seen: Theme? = null
        // The probe runs on each composition of the expanded slot, so seen holds the last theme it
        // read.
        screen.setExpandCompose { seen = LocalTheme.current }
        Screen.idle()
        // LIGHT_RED is the theme the seeded app starts with.
        assertSame(ThemeManager.LIGHT_RED, seen)
        ThemeManager.applyTheme(ThemeManager.DARK_MOON)
        // Idling lets the recomposition triggered by applyTheme run before seen is read.
        Screen.idle()
        assertSame(ThemeManager.DARK_MOON, seen)
        // Theme.theme holds the same object after the switch.
        assertSame(ThemeManager.DARK_MOON, Theme.theme.value)
    }
}
