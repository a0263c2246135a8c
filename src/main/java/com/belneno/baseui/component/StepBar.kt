/*
 * Draws two step indicators from numbered items. HStepBar lays numbered circles joined by dashed
 * lines in one row, with the labels spaced across a second row, and colors each part by its item's
 * comp flag. StepBar stacks StepBarItem rows. Each row measures its content column and stores that
 * height in state, and the recomposition this triggers sizes the vertical dashed connector to
 * match.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.toDp

@Composable
fun HStepBar(
    items: List<HStepItem>,
    modifier: Modifier = Modifier
) {
    val textMeasure = rememberTextMeasurer()
    // Width of the first label, used to center the step circles under the labels
    val heightDp = textMeasure.measure(
        text = if (items.isNotEmpty())
            items[0].content
        else "默认四字", style = TextStyle.Default.copy(
            fontSize = 12.sp
        )
    ).size.width.toDp()
    val compColor = LocalTheme.current.primaryColor
    // Steps that are not complete share one dimmed color: the tips text color at 40% alpha.
    val unCompColor = LocalTheme.current.tipsTextColor.copy(alpha = 0.4f)
    Column(modifier) {
        VCenterRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = (heightDp / 2 - 12.dp).coerceAtLeast(0.dp))
        ) {
            // Each connector takes the color of the step on its left, so a completed step leads
            // into a colored line.
            items.forEachIndexed { index, stepItem ->
                Box(
                    modifier = Modifier
                        .size(23.dp)
                        .clip(RoundedCornerShape(23.dp))
                        .background(color = if (stepItem.comp) compColor else unCompColor),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stepItem.number.toString(),
                        color = LocalTheme.current.backgroundColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
                // Connectors go only between circles, and weight(1f) splits the leftover row width
                // equally among them.
                if (index != items.lastIndex) {
                    HSpacer(width = 8.dp)
                    HorizontalDashedLine(
                        modifier = Modifier.weight(1f),
                        color = if (stepItem.comp) compColor else unCompColor
                    )
                    HSpacer(width = 8.dp)
                }
            }
        }
        // SpaceBetween pins the first and last labels to the edges. The padding above uses only
        // the first label's width, so circles line up best when all labels are about as wide as
        // that one.
        VCenterRow(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            items.forEach {
                Text(
                    text = it.content,
                    color = if (it.comp) compColor else unCompColor,
                    fontSize = 12.sp
                )
            }
        }
    }
}


@Composable
fun StepBar(
    items: List<StepItem>,
    modifier: Modifier = Modifier
) {
    Column(modifier) {
        // Only the final item is told it is last, so it gets no trailing connector.
        items.forEachIndexed { index, item ->
            StepBarItem(item, index == items.lastIndex)
        }
    }
}

@Composable
private fun StepBarItem(
    item: StepItem,
    isLast: Boolean = false,
) {
    // Holds the content column's height in pixels. It starts at 0, so the connector has zero
    // height on the first frame until onSizeChanged reports the real size.
    var height by remember { mutableStateOf(0) }
    Row(modifier = Modifier.fillMaxWidth()) {
        HCenterColumns {
            Box(
                modifier = Modifier
                    .size(23.dp)
                    .clip(RoundedCornerShape(23.dp))
                    .background(LocalTheme.current.primaryColor),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = item.number.toString(),
                    color = LocalTheme.current.backgroundColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
            if (!isLast) {
                VSpacer(height = 2.dp)
                // The connector matches the content height, and the two 2dp spacers and the 23dp
                // circle make this column 27dp taller. That extra height becomes the gap before
                // the next item.
                VerticalDashedLine(
                    modifier = Modifier.height(height.toDp()),
                    color = LocalTheme.current.primaryColor
                )
                VSpacer(height = 2.dp)
            }
        }
        Spacer(
            modifier = Modifier
                .width(12.dp)
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .onSizeChanged {
                    // Writing this state recomposes the row, and the new pixel height then flows
                    // into the connector's height.
                    height = it.height
                }
        ) {
            // The content lambda runs with this Column as its ColumnScope receiver.
            item.content(this)
        }
    }
}
