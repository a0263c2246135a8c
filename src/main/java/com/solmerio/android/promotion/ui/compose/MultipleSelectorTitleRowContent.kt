/*
 * Lays out a header row inside a RowScope with a title at the start and a 16dp close icon at the
 * end. Tapping the icon only calls onDismissRequest, so the caller decides what dismissal does.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

internal class MultipleSelectorTitleRowContent(
    private val theme: Theme,
    private val title: String,
    private val onDismissRequest: () -> Unit,
) {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = title,
            color = theme.titleTextColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // This spacer takes all leftover width, which pins the icon to the row's end whatever the
        // title length.
        Spacer(Modifier.weight(1f))
        CommonIcon(
            R.mipmap.close,
            modifier = Modifier
                .size(16.dp)
                .clickable { onDismissRequest() },
            tint = theme.titleTextColor
        )
    }
}
