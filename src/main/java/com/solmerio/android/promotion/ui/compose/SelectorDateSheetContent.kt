/*
 * Renders a date-time selection sheet: a header row with a dismiss text and a confirm text, a
 * divider, then a DateTimePicker. Picker changes go into the caller-owned selectedDate state, and
 * only the confirm text forwards that state through onSelected.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import java.time.LocalDateTime
import unnamed.DateTimePicker

@Composable
internal fun SelectorDateSheetContent(
    selected: LocalDateTime?,
    showYear: Boolean,
    showMonth: Boolean,
    showDay: Boolean,
    showHour: Boolean,
    showMinute: Boolean,
    showSecond: Boolean,
    yearRange: IntRange,
    theme: Theme,
    onDismissRequest: () -> Unit,
    onSelected: (LocalDateTime) -> Unit,
    selectedDate: MutableState<LocalDateTime>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "取消",
                modifier = Modifier
                    .clickable {
                        onDismissRequest()
                    },
                color = theme.titleTextColor,
                fontSize = 18.sp
            )
            // The weighted spacer takes all free width, which pushes the confirm text to the right
            // edge.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = "确定",
                modifier = Modifier
                    .clickable {
                        // Reads whatever the picker last wrote. If the picker never fired, this is
                        // the value the caller seeded into selectedDate. onSelected runs before
                        // onDismissRequest so the value is delivered before the sheet is asked to
                        // close.
                        onSelected(selectedDate.value)
                        onDismissRequest()
                    },
                color = theme.primaryColor,
                fontSize = 18.sp
            )
        }
        VSpacer(12.dp)
        HLine()
        VSpacer(12.dp)
        // The picker opens at selected, or at the current time when selected is null. This
        // starting time is not copied into selectedDate.
        DateTimePicker(
            time = selected ?: LocalDateTime.now(),
            showYear = showYear,
            showMonth = showMonth,
            showDay = showDay,
            showHour = showHour,
            showMinute = showMinute,
            showSecond = showSecond,
            range = yearRange
        ) {
            // Each change overwrites the shared state, so confirm sends only the latest value.
            selectedDate.value = it
        }
    }
}
