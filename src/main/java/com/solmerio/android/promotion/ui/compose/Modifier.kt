/*
 * Gives a full-width card look: a themed background drawn in an 8dp rounded shape, with 12dp
 * horizontal and 16dp vertical inner padding.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.theme.LocalTheme

@Composable
fun Modifier.card(): Modifier {
    // It is composable because it reads LocalTheme.current. The steps chain onto the receiver, so
    // modifiers already on it apply first.
    return fillMaxWidth()
        .background(LocalTheme.current.backgroundColor, RoundedCornerShape(8.dp))
        .padding(
            horizontal = 12.dp,
            vertical = 16.dp
        )
}
