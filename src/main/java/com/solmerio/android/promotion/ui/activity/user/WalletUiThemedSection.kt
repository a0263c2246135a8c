/*
 * Composes two cards, each under its own LocalTheme: WalletProfitCard first, then
 * WalletUiGradientBox after a 16 dp gap. In dark mode both use the constructor theme. In light
 * mode the first card gets ThemeManager.LIGHT_ORANGE and the second gets ThemeManager.LIGHT_FIRE.
 */
package com.solmerio.android.promotion.ui.activity.user

import kotlin.jvm.internal.Ref
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.manager.ThemeManager

class WalletUiThemedSection(private val theme: Theme) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The local copy is reassigned between the two cards, so each provider and card sees the
        // value set just before it.
        var theme = theme
        if (!isSystemInDarkTheme()) {
            theme = ThemeManager.LIGHT_ORANGE
        }
        CompositionLocalProvider(LocalTheme provides theme, content = { WalletProfitCard(Ref.ObjectRef<Theme>().apply { element = theme })() })
        VSpacer(16.dp)

        if (!isSystemInDarkTheme()) {
            theme = ThemeManager.LIGHT_FIRE
        }
        CompositionLocalProvider(LocalTheme provides theme, content = { WalletUiGradientBox(theme)() })
    }

}
