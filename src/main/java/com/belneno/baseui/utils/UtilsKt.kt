/*
 * Converts between pixels and Dp using the display density of the application context, which is
 * read again on every call.
 */
package com.belneno.baseui.utils

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.belneno.common.Global

fun density(): Float = Global.applicationContext.resources.displayMetrics.density

fun Int.toDp(): Dp = (this / density()).dp

fun Float.toDp(): Dp = (this / density()).dp

fun Dp.toPx(): Float = this.value * density()
