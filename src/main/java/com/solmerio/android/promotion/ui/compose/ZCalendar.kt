/*
 * Draws one month at a time, switched by two arrows, and turns taps on its days into range
 * updates. Its only own state is the shown month. Start and end arrive as parameters and change
 * only through onStartChoose and onEndChoose, so the caller has to store what it receives and pass
 * it back before a tap shows. Each recomposition rebuilds the title, the Sunday-first week header
 * and the day rows from that month.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth

/**
 * Month calendar for picking a date range. The first tap (or a tap once both ends are set) picks
 * the start and clears the end; the next tap on or after the start picks the end, one before it
 * moves the start. The start is reported at the beginning of its day, the end at its last second.
 * context colours the day numbers, outside the border and week row, onStartEndMent/
 * onStartEndInnerMent the chosen ends; innerBackground and innerSpace fill and pad the box.
 */
@Composable
fun ZCalendar(
    roundCornerShape: Shape,
    context: () -> Color,
    innerSpace: Dp,
    innerBackground: () -> Color,
    onStartChoose: (LocalDateTime?) -> Unit,
    onEndChoose: (LocalDateTime?) -> Unit,
    outside: () -> Color,
    onStartEndMent: () -> Color,
    onStartEndInnerMent: () -> Color,
    start: LocalDateTime?,
    end: LocalDateTime?,
) {
    // remember has no keys, so the month is taken from start, else end, else now, only on first
    // composition. After that, changes to start or end do not move it; only the arrows do.
    var month by remember { mutableStateOf(YearMonth.from(start ?: end ?: LocalDateTime.now())) }
    // Ends are compared as dates, so the 00:00 start time and the 23:59:59 end time never affect
    // which cells are marked.
    val startDay = start?.toLocalDate()
    val endDay = end?.toLocalDate()
    Column(
        modifier = Modifier
            .padding(top = Dimen.ContentMarginV)
            .fillMaxWidth()
            .border(1.dp, outside(), roundCornerShape)
            .background(innerBackground(), roundCornerShape)
            .padding(innerSpace)
    ) {
        // Arrow taps replace month with the previous or next YearMonth, which recomposes the whole
        // grid. YearMonth handles year boundaries, so one month back from January gives December
        // of the year before.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "prev", tint = outside(),
                modifier = Modifier.clickableNoRipple { month = month.minusMonths(1) })
            Text("${month.year}年${month.monthValue}月", color = context(), fontSize = 15.sp,
                textAlign = TextAlign.Center, modifier = Modifier.weight(1f))
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "next", tint = outside(),
                modifier = Modifier.clickableNoRipple { month = month.plusMonths(1) })
        }
        Row(modifier = Modifier.fillMaxWidth().padding(vertical = innerSpace)) {
            listOf("日", "一", "二", "三", "四", "五", "六").forEach {
                Text(it, color = outside(), fontSize = 12.sp, textAlign = TextAlign.Center, modifier = Modifier.weight(1f))
            }
        }
        // Sunday comes first, so the first day is shifted by its weekday number modulo 7.
        val lead = month.atDay(1).dayOfWeek.value % 7
        // The leading blanks plus the days give the number of cells, and the row count rounds that
        // up to whole weeks. For example, a 31-day month starting on Saturday has lead 6, 37 cells
        // and 6 rows, while a 28-day month starting on Sunday fills exactly 4 rows.
        val cells = lead + month.lengthOfMonth()
        for (row in 0 until (cells + 6) / 7) {
            Row(modifier = Modifier.fillMaxWidth()) {
                for (col in 0 until 7) {
                    // Maps a grid position to a day. With lead 3, row 0 col 0 gives -2 and stays
                    // blank, and row 0 col 3 gives 1.
                    val dayOfMonth = row * 7 + col - lead + 1
                    if (dayOfMonth < 1 || dayOfMonth > month.lengthOfMonth()) {
                        // The blank cell still takes weight 1f, so every column keeps the same
                        // width.
                        Spacer(modifier = Modifier.weight(1f))
                        continue
                    }
                    val day: LocalDate = month.atDay(dayOfMonth)
                    // Either chosen day gets the filled circle. inRange needs both ends and is
                    // strict, so only the days between them are tinted, and a one-day range shows
                    // no tint.
                    val isEnd = day == startDay || day == endDay
                    val inRange = startDay != null && endDay != null && day > startDay && day < endDay
                    // Modifier order matters here. The range tint comes before the 2dp padding and
                    // fills the whole square cell, while the end circle is drawn inside the
                    // padding.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(1f)
                            .background(if (inRange) onStartEndMent().copy(alpha = 0.15f) else Color.Transparent)
                            .clickableNoRipple {
                                // With no start, or with both ends already set, the tap starts
                                // over: it reports a new start and clears the end.
                                if (startDay == null || endDay != null) {
                                    onStartChoose(day.atStartOfDay())
                                    onEndChoose(null)
                                } else if (day < startDay) {
                                    // A day before the start replaces the start, and the end stays
                                    // null.
                                    onStartChoose(day.atStartOfDay())
                                } else {
                                    // A day on or after the start closes the range. Tapping the
                                    // start day itself gives a one-day range from 00:00 to
                                    // 23:59:59.
                                    onEndChoose(day.atTime(23, 59, 59))
                                }
                            }
                            .padding(2.dp)
                            .background(if (isEnd) onStartEndMent() else Color.Transparent, CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        // Chosen ends use onStartEndInnerMent so the number stands out on the
                        // circle; every other day uses context.
                        Text("$dayOfMonth", color = if (isEnd) onStartEndInnerMent() else context(), fontSize = 14.sp)
                    }
                }
            }
        }
    }
}
