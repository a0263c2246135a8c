/*
 * Lays out a filter sheet with a title row, a start/end date range row, a type chip row and an
 * action row, all driven by MutableState holders that the caller owns. The range row and the date
 * pickers share showStartTime, startTime, showEndTime and endTime, so a date picked in a picker
 * shows up wherever those states are read. The action row gets the same startTime, endTime and
 * filterType and reports through onSelected. Each picker is composed after the Column, only while
 * its show flag is true.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import java.time.LocalDateTime

/**
 * Body of the date filter details sheet; the date pickers are shown outside the column.
 */
@Composable
internal fun ColumnScope.DateFilterBottomDetailsSheetContent(
    showStartTime: MutableState<Boolean>,
    startTime: MutableState<LocalDateTime?>,
    showEndTime: MutableState<Boolean>,
    endTime: MutableState<LocalDateTime?>,
    theme: Theme,
    typeTitle: String,
    title: String,
    onDismissRequest: () -> Unit,
    typeList: List<String>,
    filterType: MutableState<Int>,
    onSelected: (LocalDateTime?, LocalDateTime?, Int) -> Unit,
    okText: String
) {
    // The 16.dp horizontal padding covers every row inside this Column, but not the pickers
    // composed after it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        VCenterRow(Modifier.fillMaxWidth()) {
            DateFilterTitleRowContent(theme, title, onDismissRequest)
        }
        VSpacer(16.dp)
        Text(
            text = "时间",
            color = theme.tipsTextColor,
            fontSize = 14.sp,
        )
        VSpacer(5.dp)
        VCenterRow(Modifier.fillMaxWidth()) {
            // The value built by DateFilterRangeRow is invoked here with the same show flags and
            // time states that the pickers below read and write.
            with(DateFilterRangeRow(theme, showStartTime, startTime, showEndTime, endTime)) { invoke() }
        }
        VSpacer(16.dp)
        Text(
            text = typeTitle,
            color = theme.tipsTextColor,
            fontSize = 14.sp,
        )
        VSpacer(5.dp)
        VCenterRow(Modifier.fillMaxWidth().height(45.dp)) {
            TypeFilterChip(typeList, theme, filterType)
        }
        VSpacer(16.dp)

        VCenterRow(Modifier.fillMaxWidth().height(45.dp)) {
            // The action row gets the live startTime, endTime and filterType states, so it sees
            // the latest picker and chip choices rather than copies.
            DateFilterActionRow(theme, onSelected, onDismissRequest, startTime, endTime, filterType, okText)
        }
        VSpacer(16.dp)
    }

    // Dismissing sets the flag to false, so the picker leaves composition on the next
    // recomposition.
    if (showStartTime.value) {
        // A null pick clears startTime through the safe calls. Otherwise a time such as 14:30:15
        // becomes 00:00:00 on the same day, and nanoseconds are left as picked.
        SelectorDateBottomSheet(time = startTime.value, {
            // Start of the selected day
            startTime.value = it?.withHour(0)?.withMinute(0)?.withSecond(0)
        }, onDismissRequest = {
            showStartTime.value = false
        })
    }

    if (showEndTime.value) {
        // A picked time such as 08:10:05 becomes 23:59:59 on that day, which makes the end
        // inclusive of the whole day. A null pick clears endTime.
        SelectorDateBottomSheet(time = endTime.value, {
            // End of the selected day
            endTime.value = it?.withHour(23)?.withMinute(59)?.withSecond(59)
        }, onDismissRequest = {
            showEndTime.value = false
        })
    }
}
