/*
 * Draws a horizontally scrollable row of text tabs, with the selected tab in larger semi-bold text
 * and a bottom marker, and records each tab's pixel width into the shared widthList. invoke runs
 * inside a BoxWithConstraints scope so maxWidth is available. It builds a ThemeTabsV4ScrollEffect
 * from the selection, widthList, scrollState and maxWidth, launches it, then lays out the tabs.
 * The widths and the isInitComp flag are written during composition of the tabs, and the flag is a
 * LaunchedEffect key.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.toDp
import com.belneno.baseui.utils.toPx
import kotlin.math.roundToInt

internal class ThemeTabsV4Content(
    private val selected: Int,
    private val widthList: SnapshotStateList<Int>,
    private val isInitComp: MutableState<Boolean>,
    private val scrollState: ScrollState,
    private val height: Dp,
    private val backgroundColor: Color,
    private val tabs: List<String>,
    private val theme: Theme,
    private val fontSize: TextUnit,
    private val itemPadding: Dp,
    private val onClickTab: (Int) -> Unit,
    private val textMeasurer: TextMeasurer,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        with(scope) {
            // widthList is not a key because the same list object is passed on while its contents
            // change, so the effect is only rebuilt when the selection, scroll state or available
            // width changes.
            val effect = remember(selected, scrollState, maxWidth) {
                ThemeTabsV4ScrollEffect(
                    selected,
                    widthList,
                    scrollState,
                    maxWidth
                )
            }
            // Re-runs once the tab widths have been measured or the selection changes
            LaunchedEffect(selected, widthList, isInitComp.value) {
                // Any exception thrown by the effect is caught and discarded here.
                runCatching { effect() }
            }
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(scrollState)
                    .height(height)
                    .background(backgroundColor)
            ) {
                tabs.forEachIndexed { index, title ->
                    val color = if (index == selected) theme.titleTextColor
                    else theme.contentTextColor
                    val fontWeight = if (index == selected) FontWeight.SemiBold else FontWeight.Normal
                    // For example, a fontSize of 14.sp gives 15.4.sp for the selected tab.
                    val textSize = if (index == selected) fontSize * 1.1f else fontSize
                    HSpacer(width = itemPadding)
                    // Measured with the same colour, size and weight as the Text below, so the
                    // width matches the drawn text and feeds both the marker and widthList.
                    val width = textMeasurer
                        .measure(title, TextStyle.Default.copy(color = color, fontSize = textSize, fontWeight = fontWeight))
                        .size.width
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .clickable(interactionSource = null, indication = null) { onClickTab.invoke(index) },
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Emitted before the Text at TopStart, so the marker is drawn underneath
                        // the label and spans exactly the measured text width.
                        if (index == selected) TabBottomSelectButton(width = width.toDp())
                        Text(
                            text = title,
                            modifier = Modifier.align(Alignment.Center),
                            color = color,
                            fontSize = textSize,
                            fontWeight = fontWeight,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                    // Needs widthList to hold at least tabs.size entries; set() does not grow the
                    // list. Stores the text width with the padding on either side.
                    widthList[index] = width + (itemPadding * 2).toPx().roundToInt()
                    // Mirrors the leading spacer, so each tab occupies padding, text, padding,
                    // which is what the stored width assumes.
                    HSpacer(width = itemPadding)
                }
                // Set after every tab has written its width. The first change from false to true
                // restarts the LaunchedEffect above with the measured widths.
                isInitComp.value = true
            }
        }
    }
}
