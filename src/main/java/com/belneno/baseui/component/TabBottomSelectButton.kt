/*
 * Draws a selected-tab marker: a Box [width] wide and as tall as its parent, with a short
 * primary-colour bar centred at its bottom.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belneno.baseui.theme.LocalTheme

/** Selected-tab indicator: a short rounded bar centred at the bottom of a tab [width] wide. */
@Composable
fun TabBottomSelectButton(width: Dp) {
    // The outer box fills the height, and its 4dp bottom padding lifts the bar off the edge.
    Box(Modifier.width(width).fillMaxHeight().padding(bottom = 4.dp), contentAlignment = Alignment.BottomCenter) {
        // The bar is 40% of the tab width, e.g. 60dp gives 24dp, and 3dp tall.
        Box(
            Modifier.width(width * 0.4f).height(3.dp)
                .background(LocalTheme.current.primaryColor, RoundedCornerShape(2.dp))
        )
    }
}
