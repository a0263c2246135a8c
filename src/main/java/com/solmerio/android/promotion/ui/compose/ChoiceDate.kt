/*
 * Wraps DateTimePicker so callers hear about single fields rather than whole timestamps. It keeps
 * the last reported value and compares each new pick against it field by field.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.time.LocalDateTime
import unnamed.DateTimePicker

/**
 * Wheel date picker that reports each field on its own: only the fields that changed since the
 * last pick get their callback, in year-to-second order.
 */
@Composable
fun ChoiceDate(
    time: LocalDateTime?,
    showYear: Boolean = true,
    showMonth: Boolean = true,
    showDay: Boolean = true,
    showHour: Boolean = false,
    showMinute: Boolean = false,
    showSecond: Boolean = false,
    range: IntRange = 2000..2030,
    onYearChange: (Int) -> Unit = {},
    onMonthChange: (Int) -> Unit = {},
    onDayChange: (Int) -> Unit = {},
    onHourChange: (Int) -> Unit = {},
    onMinuteChange: (Int) -> Unit = {},
    onSecondChange: (Int) -> Unit = {},
) {
    // The starting time is fixed once; a later change to the time argument does not move the
    // wheels. A null time falls back to the current moment.
    val initial = remember { time ?: LocalDateTime.now() }
    // A one-element array is used as a mutable holder that can be updated without causing
    // recomposition.
    val last = remember { arrayOf(initial) }
    DateTimePicker(
        time = initial,
        showYear = showYear,
        showMonth = showMonth,
        showDay = showDay,
        showHour = showHour,
        showMinute = showMinute,
        showSecond = showSecond,
        range = range,
    ) {
        val old = last[0]
        last[0] = it
        // Moving from the 31st of one month to the 30th of the next, in the same year, fires
        // onMonthChange and onDayChange but not onYearChange.
        if (it.year != old.year) onYearChange(it.year)
        if (it.monthValue != old.monthValue) onMonthChange(it.monthValue)
        if (it.dayOfMonth != old.dayOfMonth) onDayChange(it.dayOfMonth)
        if (it.hour != old.hour) onHourChange(it.hour)
        if (it.minute != old.minute) onMinuteChange(it.minute)
        if (it.second != old.second) onSecondChange(it.second)
    }
}
