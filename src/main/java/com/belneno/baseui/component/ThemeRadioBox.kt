package com.belneno.baseui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.LocalTheme

/**
 * Single-choice grid of [items], [columns] to a row; the [selected] item is outlined in the
 * primary colour and a tap reports its index through [onIndexChange].
 */
@Composable
fun ThemeRadioBox(
    items: List<String>,
    selected: Int,
    columns: Int = 4,
    itemHeight: Dp = 35.dp,
    backgroundColor: Color = LocalTheme.current.surfaceColor,
    modifier: Modifier = Modifier,
    onIndexChange: (index: Int) -> Unit,
) {
    val theme = LocalTheme.current
    val shape = RoundedCornerShape(6.dp)
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items.chunked(columns.coerceAtLeast(1)).forEachIndexed { row, rowItems ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                rowItems.forEachIndexed { column, item ->
                    val index = row * columns + column
                    val isSelected = index == selected
                    Box(
                        Modifier
                            .weight(1f)
                            .height(itemHeight)
                            .background(if (isSelected) theme.primaryColor.copy(alpha = 0.1f) else backgroundColor, shape)
                            .border(1.dp, if (isSelected) theme.primaryColor else Color.Transparent, shape)
                            .clickable { onIndexChange(index) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = item,
                            color = if (isSelected) theme.primaryColor else theme.contentTextColor,
                            fontSize = 13.sp,
                            fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
                repeat(columns - rowItems.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}
