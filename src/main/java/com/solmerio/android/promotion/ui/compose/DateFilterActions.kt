/*
 * Draws the action row of a date filter: a narrow outlined button that clears the range and a
 * button three times as wide that reports the range and then asks to close. Both buttons share the
 * caller's startTime and endTime MutableState objects, so any composable reading those same states
 * recomposes when the left button clears them.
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
internal fun RowScope.DateFilterActions(
    theme: Theme,
    onSelected: (start: LocalDateTime?, end: LocalDateTime?) -> Unit,
    onDismissRequest: () -> Unit,
    startTime: MutableState<LocalDateTime?>,
    endTime: MutableState<LocalDateTime?>,
    okText: String,
) {
    // Because this is a RowScope extension, weight can be used: the two boxes split the width left
    // after the 16dp spacer 1 to 3, so a 400dp row gives 96dp and 288dp.
    Box(
        Modifier
            .fillMaxHeight()
            .weight(1f)
            .background(theme.backgroundColor, RoundedCornerShape(8.dp))
            .border(0.3.dp, theme.primaryColor, RoundedCornerShape(8.dp))
            .clickable {
                // Clearing only nulls the shared state; onSelected is not called and the dialog
                // stays open, so the caller sees the empty range only after the confirm button.
                startTime.value = null
                endTime.value = null
            }, contentAlignment = Alignment.Center
    ) {
        Text(
            text = "重置",
            color = theme.primaryColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
    }
    HSpacer(16.dp)
    Box(
        Modifier
            .fillMaxHeight()
            .weight(3f)
            .background(theme.primaryColor, RoundedCornerShape(8.dp))
            .clickable {
                // The range is reported before dismissal, and either bound may be null; no check
                // is made that start precedes end.
                onSelected.invoke(startTime.value, endTime.value)
                onDismissRequest.invoke()
            }, contentAlignment = Alignment.Center
    ) {
        Text(
            text = okText,
            color = theme.onPrimaryColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
    }
}
