/*
 * Builds the body of a date-range filter sheet: a title row, a start/end range row and an action
 * row stacked in a padded column, followed by a date picker sheet for whichever end of the range
 * is open. The same MutableState holders are handed to the range row, the actions and the pickers,
 * so a value or flag written by one is seen by the others on the next recomposition. Each picker
 * is composed only while its show flag is true, and it clears that flag itself.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme

import java.time.LocalDateTime

@Composable
fun ColumnScope.DateFilterBottomSheetContent(
    showStartTime: MutableState<Boolean>,
    startTime: MutableState<LocalDateTime?>,
    showEndTime: MutableState<Boolean>,
    endTime: MutableState<LocalDateTime?>,
    theme: Theme,
    title: String,
    onDismissRequest: () -> Unit,
    onSelected: (LocalDateTime?, LocalDateTime?) -> Unit,
    okText: String,
) {
    // Full width with 16dp side padding; children stack from the top and align to the start edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        VCenterRow(modifier = Modifier.fillMaxWidth()) {
            // The title row gets the same onDismissRequest as the actions, so both can close the
            // sheet.
            DateFilterTitleRowContent(
                theme = theme,
                title = title,
                onDismissRequest = onDismissRequest,
            )
        }
        VSpacer(32.dp)
        VCenterRow(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The range row receives the state holders themselves rather than their current
            // values, so it can read and write the show flags and times that the pickers below
            // use.
            DateFilterTimeRange(
                theme = theme,
                showStartTime = showStartTime,
                showEndTime = showEndTime,
                startTime = startTime,
                endTime =  endTime,
            )
        }
        VSpacer(32.dp)
        VCenterRow(
            modifier = Modifier
                .fillMaxWidth()
                .height(45.dp)
        ) {
            // The actions also get the holders, so they see whatever times the pickers last wrote.
            DateFilterActions(
                theme = theme,
                onSelected = onSelected,
                onDismissRequest = onDismissRequest,
                startTime = startTime,
                endTime = endTime,
                okText = okText
            )
        }
        VSpacer(16.dp)
    }

    // The start of the range is moved to the beginning of the chosen day
    if (showStartTime.value) {
        // This is composed after the Column, directly in the caller's ColumnScope, and only while
        // showStartTime is true.
        SelectorDateBottomSheet(
            time = startTime.value,
            onSelected = {
                startTime.value = it?.withHour(0)?.withMinute(0)?.withSecond(0)
            },
        ) {
            // Clearing the flag removes this sheet from composition on the next recomposition.
            showStartTime.value = false
        }
    }

    // The end of the range is moved to the last second of the chosen day
    if (showEndTime.value) {
        SelectorDateBottomSheet(
            time = endTime.value,
            onSelected = {
                endTime.value = it?.withHour(23)?.withMinute(59)?.withSecond(59)
            },
        ) {showEndTime.value = false}
    }
}
