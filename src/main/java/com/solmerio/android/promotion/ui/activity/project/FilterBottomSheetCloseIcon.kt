/*
 * Draws a header row for a filter bottom sheet, with a semibold title at the start and a close
 * icon at the end, both in the theme's title colour; tapping the icon calls onDismissRequest.
 */
package com.solmerio.android.promotion.ui.activity.project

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

@Composable
fun RowScope.FilterBottomSheetCloseIcon(theme: Theme, title: String, onDismissRequest: () -> Unit) {
    Text(
        title,
        color = theme.titleTextColor,
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold
    )
    // The weighted spacer takes all leftover width and pushes the icon to the row's end, which
    // needs RowScope.
    Spacer(Modifier.weight(1f))
    // Because clickable follows size, the tap area is only the 16 dp icon.
    CommonIcon(
        resId = R.mipmap.close,
        modifier = Modifier
            .size(16.dp)
            .clickable { onDismissRequest() },
        color = theme.titleTextColor
    )
}
