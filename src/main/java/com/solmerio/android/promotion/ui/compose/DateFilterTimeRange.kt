/*
 * Draws two tappable date fields of a filter row with a short text between them. Tapping a field
 * only sets its show flag to true, so whatever observes that flag must open a picker, write into
 * startTime or endTime, and reset the flag. Each label shows just the date part of its
 * LocalDateTime, or placeholder text when null.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import java.time.LocalDateTime

@Composable
internal fun RowScope.DateFilterTimeRange(
    theme: Theme,
    showStartTime: MutableState<Boolean>,
    startTime: MutableState<LocalDateTime?>,
    showEndTime: MutableState<Boolean>,
    endTime: MutableState<LocalDateTime?>,
) {
    // One chain is shared by both boxes, so each gets weight 1f and they split the width left
    // after the middle text and spacers equally. Background comes before padding, so the shaded
    // area includes it. Each box adds its own clickable.
    val modifier = Modifier
        .weight(1f)
        .background(theme.surfaceColor, RoundedCornerShape(8.dp))
        .padding(16.dp, 8.dp)

    Box(modifier.clickable {
        // Nothing here sets the flag back to false.
        showStartTime.value = true
    }, contentAlignment = Alignment.TopStart) {
        // The date prints in ISO year-month-day form; the time of day is dropped.
        Text(
            text = startTime.value?.toLocalDate()?.toString() ?: "选择时间",
            color = theme.tipsTextColor.copy(alpha = 0.7f),
            fontSize = 12.sp
        )
    }
    HSpacer(16.dp)
    Text(text = "至", color = theme.contentTextColor, fontSize = 15.sp)
    HSpacer(16.dp)
    Box(modifier.clickable {
        showEndTime.value = true
    }, contentAlignment = Alignment.TopStart) {
        Text(
            text = endTime.value?.toLocalDate()?.toString() ?: "选择时间",
            color = theme.tipsTextColor.copy(alpha = 0.7f),
            fontSize = 12.sp
        )
    }
}
