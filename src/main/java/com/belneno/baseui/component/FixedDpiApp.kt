package com.belneno.baseui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

/**
 * Keeps the screen density but pins the font scale at 1, so the system font size setting does not
 * change layouts; px/dp conversions elsewhere (utils.toDp) still match.
 */
@Composable
fun FixedDpiApp(content: @Composable () -> Unit) {
    val density = LocalDensity.current
    CompositionLocalProvider(LocalDensity provides Density(density.density, 1f), content = content)
}
