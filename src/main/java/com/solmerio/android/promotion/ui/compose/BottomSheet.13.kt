package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.enums.ShareType
import java.time.LocalDateTime

/**
 * Modal date picker. Wheel changes are kept locally and handed to onSelected only when the confirm
 * button is pressed.
 */
@Composable
fun SelectorDateBottomSheet(
    time: LocalDateTime? = null,
    onSelected: (LocalDateTime) -> Unit,
    showYear: Boolean = true,
    showMonth: Boolean = true,
    showDay: Boolean = true,
    showHour: Boolean = false,
    showMinute: Boolean = false,
    showSecond: Boolean = false,
    range: IntRange = IntRange(2000, 2030),
    onDismissRequest: () -> Unit
) {
    // Every move to Hidden is refused, so the sheet cannot be swiped or tapped away. It closes
    // through onDismissRequest, which the confirm button calls.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = {
            return@rememberModalBottomSheetState it != SheetValue.Hidden
        }
    )
    val theme = LocalTheme.current
    // Null until a wheel changes. On confirm, null means the initial time is used instead. If both
    // are null, onSelected is not called at all.
    var selectorDate by remember {
        mutableStateOf<LocalDateTime?>(null)
    }
    ModalBottom(
        onDismissRequest = { onDismissRequest() },
        sheetState = sheetState,
        backgroundColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {
            Text(
                stringResource(R.string.choice_birthday), modifier = Modifier
                    .height(45.dp)
                    .padding(vertical = 8.dp, horizontal = 4.dp),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.W400
            )
        },
    ) {
        // Each change is applied to the latest pick, else the initial time, else the current time,
        // so earlier wheel changes are kept. withDayOfMonth throws DateTimeException for a day the
        // current month lacks, such as 31 in April.
        ChoiceDate(
            time = time,
            showYear = showYear,
            showMonth = showMonth,
            showDay = showDay,
            showHour = showHour,
            showMinute = showMinute,
            showSecond = showSecond,
            range = range,
            onYearChange = {
                selectorDate = (selectorDate ?: time ?: LocalDateTime.now()).withYear(it)
            },
            onMonthChange = {
                run {
                    // withMonth clamps the day to the new month's length, so Jan 31 becomes Feb 28
                    // (Feb 29 in a leap year).
                    selectorDate = (selectorDate ?: time ?: LocalDateTime.now()).withMonth(it)
                }
            },
            onDayChange = {
                selectorDate = (selectorDate ?: time ?: LocalDateTime.now()).withDayOfMonth(it)
            },
            onHourChange = {
                selectorDate = (selectorDate ?: time ?: LocalDateTime.now()).withHour(it)
            },
            onMinuteChange = {
                selectorDate = (selectorDate ?: time ?: LocalDateTime.now()).withMinute(it)
            },
            onSecondChange = {
                selectorDate = (selectorDate ?: time ?: LocalDateTime.now()).withSecond(it)
            }
        )
        // Hands the picked date (or the initial one) back and closes the sheet
        TextButton(
            onClick = {
                (selectorDate ?: time)?.let(onSelected)
                onDismissRequest()
            }
        ) {
            Text(stringResource(R.string.confirm), color = theme.onBackgroundColor)
        }
    }
}

/**
 * Share sheet. It can be dismissed normally, and the content rows get the theme, the share target
 * and onDismissRequest.
 */
@Composable
fun ShareBottomSheet(shareType: ShareType, id: String, onDismissRequest: () -> Unit) {
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )
    val theme = LocalTheme.current
    ModalBottom(
        onDismissRequest = { onDismissRequest() },
        sheetState = sheetState,
        backgroundColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {
            Text(
                stringResource(R.string.share),
                modifier = Modifier.padding(vertical = 16.dp),
                fontSize = 20.sp
            )
        },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            VCenterRow(Modifier.fillMaxWidth()) {
                shareTopRowContent(theme, onDismissRequest)
            }
            VSpacer(16.dp)
            VCenterRow {
                shareBottomRowContent(shareType, id, theme)
            }
            VSpacer(16.dp)
        }
    }

}
