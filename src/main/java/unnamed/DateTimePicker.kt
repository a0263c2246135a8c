/*
 * Shows a row of scrollable wheel columns for year, month, day, hour, minute and second, and
 * reports the combined value as a LocalDateTime whenever any part changes. DateTimePicker owns one
 * integer state per field, seeded once from time. Each shown WheelPickerColumn reads its field and
 * writes it back through onItemSelected. When a user scroll stops, WheelPickerColumn snaps to the
 * first visible item or the next one, depending on how much of the first is hidden, and reports
 * it. Hidden columns keep the values taken from time, so those values still appear in every
 * reported result.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.common.log.debugLog
import java.time.LocalDateTime
import java.time.YearMonth
import kotlin.ranges.coerceAtMost

/**
 * 滚轮式日期时间选择器
 * @param time 初始选中的时间
 */
@Composable
fun DateTimePicker(
    modifier: Modifier = Modifier,
    time: LocalDateTime = LocalDateTime.now(),
    showYear: Boolean = true,
    showMonth: Boolean = true,
    showDay: Boolean = true,
    showHour: Boolean = false,
    showMinute: Boolean = false,
    showSecond: Boolean = false,
    range: IntRange = 2000..2030,
    onDateTimeSelected: (LocalDateTime) -> Unit,
) {
    // The states are remembered without keys, so only the first composition reads time; a later
    // time argument does not reset them.
    var selectedYear by remember { mutableIntStateOf(time.year) }
    var selectedMonth by remember { mutableIntStateOf(time.monthValue) }
    var selectedDay by remember { mutableIntStateOf(time.dayOfMonth) }
    var selectedHour by remember { mutableIntStateOf(time.hour) }
    var selectedMinute by remember { mutableIntStateOf(time.minute) }
    var selectedSecond by remember { mutableIntStateOf(time.second) }

    // 计算当前月份的天数
    val daysInMonth = remember(selectedYear, selectedMonth) {
        // Recomputed only when year or month changes; for example, 2024 and 2 give 29, while 2023
        // and 2 give 28.
        YearMonth.of(selectedYear, selectedMonth).lengthOfMonth()
    }

    // 当选择改变时更新DateTime
    LaunchedEffect(
        selectedYear,
        selectedMonth,
        selectedDay,
        selectedHour,
        selectedMinute,
        selectedSecond
    ) {
        // Runs on first composition as well, so the initial time is reported at once, with
        // nanoseconds dropped. selectedDay itself is never lowered: going from January 31 to
        // February 2023 emits February 28 while the state stays 31, so moving on to March emits
        // March 31 again.
        val dateTime = LocalDateTime.of(
            selectedYear,
            selectedMonth,
            selectedDay.coerceAtMost(daysInMonth),
            selectedHour,
            selectedMinute,
            selectedSecond
        )
        onDateTimeSelected(dateTime)
    }

    // Each shown column takes weight 1f, so the visible columns share the width equally; 200dp
    // matches the list height inside WheelPickerColumn.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(200.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 年份选择器
        if (showYear)
            // 显示 range 内的年份
            WheelPickerColumn(
                items = range.toList(),
                selectedItem = selectedYear,
                onItemSelected = { selectedYear = it },
                modifier = Modifier.weight(1f)
            ) {
                // If selectedYear lies outside range, it has no row, so this column neither
                // scrolls to it nor highlights any year.
                Text(text = "$it")
            }

        // 月份选择器
        if (showMonth)
            WheelPickerColumn(
                items = (1..12).toList(),
                selectedItem = selectedMonth,
                onItemSelected = { selectedMonth = it },
                modifier = Modifier.weight(1f)
            ) {
                Text(text = "$it")
            }

        // 日期选择器
        if (showDay)
            // The day list shrinks with daysInMonth; when selectedDay is larger (31 after choosing
            // February), indexOf finds no row, so nothing is highlighted or scrolled.
            WheelPickerColumn(
                items = (1..daysInMonth).toList(),
                selectedItem = selectedDay,
                onItemSelected = { selectedDay = it },
                modifier = Modifier.weight(1f)
            ) {
                Text(text = "$it")
            }

        // 小时选择器
        if (showHour)
            // Hour, minute and second lists start at 0, so each row's index equals its value.
            WheelPickerColumn(
                items = (0..23).toList(),
                selectedItem = selectedHour,
                onItemSelected = { selectedHour = it },
                modifier = Modifier.weight(1f)
            ) {
                Text(text = "$it")
            }

        // 分钟选择器
        if (showMinute)
            WheelPickerColumn(
                items = (0..59).toList(),
                selectedItem = selectedMinute,
                onItemSelected = { selectedMinute = it },
                modifier = Modifier.weight(1f)
            ) {
                Text(text = "$it")
            }

        // 秒选择器
        if (showSecond)
            WheelPickerColumn(
                items = (0..59).toList(),
                selectedItem = selectedSecond,
                onItemSelected = { selectedSecond = it },
                modifier = Modifier.weight(1f)
            ) {
                Text(text = "$it")
            }
    }
}

/**
 * Holds no selection of its own: the caller must pass the value from onItemSelected back as
 * selectedItem, which then drives scrolling and highlighting.
 */
@Composable
private fun <T> WheelPickerColumn(
    items: List<T>,
    selectedItem: T,
    onItemSelected: (T) -> Unit,
    modifier: Modifier = Modifier,
    label: @Composable (T) -> Unit
) {
    val listState = rememberLazyListState()
    // Items are matched by equals; the list jumps so the match sits first after the top padding,
    // and a value not in items leaves the list where it is.
    LaunchedEffect(selectedItem) {
        val index = items.indexOf(selectedItem)
        if (index != -1) {
            listState.scrollToItem(index)
        }
    }
    // Each row is 40dp plus 8dp padding on both sides, 56dp in all. With 70dp top padding, an item
    // at offset 0 spans 70dp to 126dp of the 200dp list, which lies inside the 60dp band centred
    // at 70dp to 130dp.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // 选中项背景高亮
        Box(
            Modifier
                .fillMaxWidth()
                .height(60.dp)      // 高亮区域高度
                .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.1f))
        )
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp),
            state = listState,
            contentPadding = PaddingValues(
                vertical = 70.dp // 上下预留空间使首尾项可居中
            ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            items(items) { item ->
                val isSelected = item == selectedItem
                // The highlight follows selectedItem, not the scroll position, so it does not move
                // during a drag until a selection is reported.
                val textColor = if (isSelected) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                }
                Box(modifier = Modifier
                    .padding(8.dp)
                    .height(40.dp), contentAlignment = Alignment.Center) {
                    // Text takes LocalContentColor when no colour is passed, so label gets
                    // textColor this way.
                    CompositionLocalProvider(LocalContentColor provides textColor) {
                        label(item)
                    }
                }
            }
        }
        // 根据滚动结果选择时间
        LaunchedEffect(listState.isScrollInProgress) {
            // The effect restarts whenever scrolling starts or stops, including its first launch;
            // only the stopped state selects.
            if (!listState.isScrollInProgress) {
                val visibleItemsInfo = listState.layoutInfo.visibleItemsInfo
                // With an empty items list nothing is visible, and returning here keeps items from
                // being indexed below.
                if (visibleItemsInfo.isEmpty()) return@LaunchedEffect
                val firstVisibleItemIndex: Int = listState.firstVisibleItemIndex
                val firstVisibleItemScrollOffset = listState.firstVisibleItemScrollOffset
                // 首个可见项露出超过一半时选它, 否则选下一项
                val itemSize = visibleItemsInfo.first()
                debugLog("========")
                // Snaps by how much of the first visible item is hidden: if it measures 168 px,
                // offset 50 selects firstVisibleItemIndex and offset 100 selects the next item.
                if (firstVisibleItemScrollOffset < itemSize.size / 2) {
                    // 选上方
                    onItemSelected(items[firstVisibleItemIndex])
                    listState.scrollToItem(firstVisibleItemIndex)
                } else {
                    // 选下方
                    val index = (firstVisibleItemIndex + 1).coerceAtMost(items.lastIndex)
                    onItemSelected(items[index])
                    // Scrolling to offset 0 brings the chosen item into the band; onItemSelected
                    // also changes selectedItem, which restarts the effect above for the same
                    // index.
                    listState.scrollToItem(index)
                }
            }
        }
    }
}
