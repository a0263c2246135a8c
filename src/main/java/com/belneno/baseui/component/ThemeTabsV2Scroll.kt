/*
 * Builds the coroutine block that animates scrollState so the selected tab lands near the middle
 * of the view.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.unit.Dp
import com.belneno.baseui.utils.toPx
import kotlinx.coroutines.CoroutineScope
import kotlin.math.roundToInt

internal fun ThemeTabsV2Scroll(
    scrollState: ScrollState,
    selected: Int,
    itemWidth: Dp,
    centerOffset: Float,
): suspend CoroutineScope.() -> Unit {
    return {
        runCatching {
            // Selected 5, 100px tabs and offset 200 give 300px.
            scrollState.animateScrollTo((selected * itemWidth.toPx() - centerOffset).roundToInt())
        }
    }
}
