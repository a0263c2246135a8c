/*
 * Draws two side-by-side buttons inside the caller's row. The narrow outlined button clears the
 * caller-owned start, end and filter-type states. The wide filled button passes the current values
 * of those states to onSelected and then calls onDismissRequest. Clearing only changes the shared
 * states; nothing is reported until the filled button is pressed.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import java.time.LocalDateTime

@Composable
internal fun RowScope.DateFilterActionRow(
    theme: Theme,
    onSelected: (LocalDateTime?, LocalDateTime?, Int) -> Unit,
    onDismissRequest: () -> Unit,
    startTime: MutableState<LocalDateTime?>,
    endTime: MutableState<LocalDateTime?>,
    filterType: MutableState<Int>,
    okText: String
) {
    val primary = theme.primaryColor
    // A weight of 1 against the confirm box's weight of 3 gives this box a quarter of the width
    // left after the 16 dp spacer, e.g. 76 dp of a 320 dp row.
    Box(
        modifier = Modifier
            .weight(1f)
            .fillMaxHeight()
            .background(
                color = theme.backgroundColor,
                shape = RoundedCornerShape(8.dp)
            )
            .border(
                width = 0.3.dp,
                color = primary,
                shape = RoundedCornerShape(8.dp)
            )
            .clickable(indication = null, interactionSource = null) {
                // Null times and type 0 are the cleared values, so onSelected can receive nulls
                // for both times and 0 for the type.
                startTime.value = null
                endTime.value = null
                filterType.value = 0
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "重置",
            color = primary,
            fontSize = 14.sp,
            modifier = Modifier,
            textAlign = TextAlign.Center
        )
    }
    HSpacer(16.dp)
    Box(
        modifier = Modifier
            .weight(3f)
            .fillMaxHeight()
            .background(
                color = primary,
                shape = RoundedCornerShape(8.dp)
            )
            .clickable(indication = null, interactionSource = null) {
                // The values are read when the click happens rather than captured at composition,
                // so the latest edits to the three states are the ones sent. The dismiss call runs
                // only after the report.
                onSelected(
                    startTime.value,
                    endTime.value,
                    filterType.value
                )
                onDismissRequest()
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = okText,
            color = theme.onPrimaryColor,
            fontSize = 14.sp,
            modifier = Modifier,
            textAlign = TextAlign.Center
        )
    }
}
