package com.belneno.baseui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.LocalTheme

/** Clickable settings row: [title], then [content] pushed to the end before an arrow, then a divider. */
@Composable
fun ChildItem(
    title: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit = {}
) {
    val theme = LocalTheme.current
    Column(modifier.clickable(interactionSource = null, indication = null, onClick = onClick)) {
        VCenterRow(Modifier.fillMaxWidth().padding(16.dp, 20.dp)) {
            Text(title, color = theme.titleTextColor, fontSize = 15.sp)
            VCenterRow(Modifier.weight(1f), Arrangement.End, content = content)
            HSpacer(12.dp)
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, Modifier.size(16.dp), theme.tipsTextColor)
        }
        HLine(Modifier.padding(horizontal = 16.dp))
    }
}
