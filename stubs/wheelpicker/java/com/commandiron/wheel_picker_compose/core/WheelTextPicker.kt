// A small stand-in for WheelPickerCompose (com.github.commandiron:WheelPickerCompose), which no
// registry serves here, with only the members this app calls.
package com.commandiron.wheel_picker_compose.core

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize

/** Look of the band that marks the selected row. */
class SelectorProperties(val shape: Shape, val color: Color, val border: BorderStroke?)

object WheelPickerDefaults {
    fun selectorProperties(shape: Shape, color: Color, border: BorderStroke?) = SelectorProperties(shape, color, border)
}

/**
 * A wheel of texts, rowCount rows high, that snaps a row into the middle band. When a scroll
 * ends (and once at start) it calls onScrollFinished with the middle row's index; a non-null
 * result is the row the wheel then moves to.
 */
@Composable
fun WheelTextPicker(
    modifier: Modifier = Modifier,
    startIndex: Int = 0,
    size: DpSize,
    texts: List<String>,
    rowCount: Int,
    selectorProperties: SelectorProperties,
    onScrollFinished: (snappedIndex: Int) -> Int? = { null },
) {
    val state = rememberLazyListState(startIndex.coerceIn(0, maxOf(0, texts.lastIndex)))
    val rowHeight = size.height / rowCount
    // Item offsets count from below the top padding, so a row at offset 0 sits in the middle band.
    val centred by remember {
        derivedStateOf {
            val first = state.layoutInfo.visibleItemsInfo.firstOrNull()
            if (first == null) state.firstVisibleItemIndex
            else state.firstVisibleItemIndex + if (state.firstVisibleItemScrollOffset > first.size / 2) 1 else 0
        }
    }
    Box(modifier.size(size), contentAlignment = Alignment.Center) {
        val band = Modifier.fillMaxWidth().height(rowHeight).clip(selectorProperties.shape)
            .background(selectorProperties.color)
        Box(selectorProperties.border?.let { band.border(it, selectorProperties.shape) } ?: band)
        LazyColumn(
            modifier = Modifier.size(size),
            state = state,
            contentPadding = PaddingValues(vertical = rowHeight * (rowCount / 2)),
            flingBehavior = rememberSnapFlingBehavior(state, SnapPosition.Start),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            items(texts.size) { index ->
                Box(Modifier.fillMaxWidth().height(rowHeight), contentAlignment = Alignment.Center) {
                    Text(
                        texts[index],
                        Modifier.alpha(if (index == centred) 1f else 0.5f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
    LaunchedEffect(state.isScrollInProgress, texts.size) {
        if (!state.isScrollInProgress && texts.isNotEmpty()) {
            val index = centred.coerceIn(0, texts.lastIndex)
            val target = onScrollFinished(index) ?: index
            if (target != state.firstVisibleItemIndex || state.firstVisibleItemScrollOffset != 0) {
                state.animateScrollToItem(target.coerceIn(0, texts.lastIndex))
            }
        }
    }
}
