package com.solmerio.android.promotion.ui.compose

import android.app.DatePickerDialog
import android.content.Context
import java.time.LocalDate
import java.time.LocalDateTime

/**
 * Opens the platform date dialog on today and hands the picked day, at its start, to onSelected.
 */
fun showDatePicker(context: Context, onSelected: (LocalDateTime) -> Unit) {
    val today = LocalDate.now()
    DatePickerDialog(context, { _, year, month, day ->
        // The dialog counts months from 0.
        onSelected(LocalDate.of(year, month + 1, day).atStartOfDay())
    }, today.year, today.monthValue - 1, today.dayOfMonth).show()
}
