/*
 * Draws a date-range row of two equal-width rounded boxes with a connector text between them. Each
 * box shows its chosen date, or a placeholder when none is set. Tapping a box only sets its show
 * flag to true. Opening a picker, writing startTime or endTime, and clearing the flags all happen
 * wherever those shared MutableStates are observed.
 */
package com.solmerio.android.promotion.ui.activity.project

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

class FilterBottomSheetTimeRange(
    val theme: Theme,
    val showStartTime: MutableState<Boolean>,
    val startTime: MutableState<LocalDateTime?>,
    val showEndTime: MutableState<Boolean>,
    val endTime: MutableState<LocalDateTime?>,

    ) {


    /**
     * The RowScope receiver supplies weight, so this must be invoked inside a Row.
     */
    @Composable
    operator fun RowScope.invoke() {
        // clickable comes after padding, so only the area inside the 16dp by 8dp padding reacts to
        // taps. The rounded background still covers the whole box.
        Box(
            Modifier
                .weight(1F)
                .background(theme.surfaceColor, RoundedCornerShape(8.dp))
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .clickable {
                    // Only raises the flag and never clears it. Tapping again while it is already
                    // true changes nothing, so the observer must reset it.
                    showStartTime.value = true
                },
            contentAlignment = Alignment.TopStart
        ) {
            // toLocalDate drops the time part, and toString prints it in yyyy-MM-dd form. A null
            // start shows the placeholder.
            val startTimeTxt = startTime.value?.toLocalDate()?.toString() ?: "选择时间"
            Text(
                text = startTimeTxt,
                color = theme.tipsTextColor.copy(alpha = 0.7f),
                fontSize = 12.sp
            )
        }
        // Both boxes use weight 1F, so they split the width left after the two 16dp spacers and
        // the connector text equally.
        HSpacer(16.dp)
        Text(
            text = "至",
            color = theme.contentTextColor,
            fontSize = 15.sp
        )
        HSpacer(16.dp)
        Box(
            Modifier
                .weight(1F)
                .background(theme.surfaceColor, RoundedCornerShape(8.dp))
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .clickable {
                    // Mirrors the start box: raises only the end picker's flag.
                    showEndTime.value = true
                },
            contentAlignment = Alignment.TopStart
        ) {
            // Same formatting and null fallback as the start date.
            val endTimeTxt = endTime.value?.toLocalDate()?.toString() ?: "选择时间"
            Text(
                text = endTimeTxt,
                color = theme.tipsTextColor.copy(alpha = 0.7f),
                fontSize = 12.sp
            )
        }
    }
}
