/*
 * Collects scroll offsets from a flow and drives app bar state: each offset is first forwarded to
 * onScroll, then written into the shared MutableState holders for bar color, content color, shadow
 * and title visibility.
 */
package com.belneno.baseui.component

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.belneno.baseui.theme.Theme
import kotlinx.coroutines.flow.FlowCollector

class ThemeContainerScrollCollector(
    val onScroll: (Int) -> Unit,
    val theme: Theme,
    val changeDistance: Float,
    val showBarShadow: Boolean,
    val showTitle: Boolean,
    val appBarColor: MutableState<Color>,
    val appBarContentColor: MutableState<Color>,
    val barShadow: MutableState<Boolean>,
    val showAppBarTitle: MutableState<Boolean>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onScroll(value)
        // Alpha is offset over changeDistance clamped to 0..1, e.g. 150 with changeDistance 300
        // gives 0.5, and 600 gives 1.
        val height = value.toFloat()
        // App bar fades in as the scroll offset approaches changeDistance
        appBarColor.value = theme.backgroundColor.copy(
            alpha = (height / changeDistance).coerceIn(0f, 1f)
        )
        // The comparison is strict: at exactly changeDistance the bar is fully opaque but still
        // takes the unscrolled branch.
        if (height > changeDistance) {
            appBarContentColor.value = theme.onBackgroundColor
            barShadow.value = showBarShadow
            showAppBarTitle.value = true
        } else {
            appBarContentColor.value = theme.backgroundColor
            barShadow.value = false
            // Below the threshold the title shows only if showTitle allows it.
            showAppBarTitle.value = showTitle
        }
    }
}
