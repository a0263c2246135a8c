/*
 * A web view activity that gives the base WebViewActivity its own theme, its own title bar and a
 * JS bridge.
 */
package com.solmerio.android.promotion.ui.activity

import android.os.Bundle
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import com.belneno.baseui.activity.WebViewActivity
import com.belneno.baseui.component.ThemeTitleBar
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.js.JS
import com.solmerio.android.promotion.manager.ThemeManager

class ThemeWebViewActivity:WebViewActivity() {
    @Composable
    override fun customizeTheme(): Theme {
        // A stored theme wins; with none set, system dark mode picks DARK_G and light mode picks
        // LIGHT_RED.
        return ThemeManager.getTheme()?:if(isSystemInDarkTheme())ThemeManager.DARK_G else ThemeManager.LIGHT_RED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun titleCompose(title: String): @Composable () -> Unit = {
        ThemeTitleBar(title)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun buildJS(): JS {
        // Each call builds a new JS bridge bound to this activity.
        return JS(this)
    }
}
