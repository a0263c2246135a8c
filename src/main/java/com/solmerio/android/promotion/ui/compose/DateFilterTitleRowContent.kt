/*
 * Draws the sheet header inside a Row: a semibold 18.sp title on the left and a 16.dp close icon
 * on the right, both in theme.titleTextColor. Tapping the icon only calls onDismissRequest, so
 * closing the sheet is up to the caller.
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

/**
 * Title row of the date filter sheet with a close icon.
 */
@Composable
internal fun RowScope.DateFilterTitleRowContent(
    theme: Theme,
    title: String,
    onDismissRequest: () -> Unit,
) {
    Text(
        text = title,
        color = theme.titleTextColor,
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold
    )
    // The weighted Spacer takes the leftover width and pushes the icon to the trailing edge.
    // Modifier.weight needs RowScope, which is why this is a RowScope extension.
    Spacer(modifier = Modifier.weight(1f))
    CommonIcon(
        com.solmerio.android.promotion.R.mipmap.close,
        Modifier
            .size(
                16.dp
            )
            .clickable {
                // This does not change any state itself.
                onDismissRequest()
            },
        theme.titleTextColor
    )
}
