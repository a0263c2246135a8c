/*
 * Renders two tappable date fields side by side, with a separator text between them. The caller
 * owns all four states: a tap only sets the matching show flag to true, and reading the date
 * states during composition makes the row redraw when the caller writes a new value. The row never
 * resets the flags or writes dates.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import java.time.LocalDateTime

class DateFilterRangeRow(
    private val theme: Theme,
    private val showStartTime: MutableState<Boolean>,
    private val startTime: MutableState<LocalDateTime?>,
    private val showEndTime: MutableState<Boolean>,
    private val endTime: MutableState<LocalDateTime?>,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Both boxes use weight 1, so they split equally whatever width remains after the
        // separator and the two 16 dp spacers.
        Box(
            modifier = Modifier
                .weight(1f)
                .background(theme.surfaceColor, shape = RoundedCornerShape(8.dp))
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .clickable {
                    showStartTime.value = true
                },
            contentAlignment = Alignment.TopStart,
        ) {
            androidx.compose.material3.Text(
                text = startTime.value?.toLocalDate()?.toString() ?: "选择时间",
                color = theme.tipsTextColor.copy(alpha = 0.7f),
                fontSize = 12.sp
            )
        }
        HSpacer(16.dp)
        androidx.compose.material3.Text(
            text = "至",
            color = theme.contentTextColor,
            fontSize = 15.sp
        )
        HSpacer(16.dp)
        Box(
            modifier = Modifier
                .weight(1f)
                .background(theme.surfaceColor, shape = RoundedCornerShape(8.dp))
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .clickable {
                    showEndTime.value = true
                },
            contentAlignment = Alignment.TopStart,
        ) {
            androidx.compose.material3.Text(
                text = endTime.value?.toLocalDate()?.toString() ?: "选择时间",
                color = theme.tipsTextColor.copy(alpha = 0.7f),
                fontSize = 12.sp
            )
        }
    }
}
