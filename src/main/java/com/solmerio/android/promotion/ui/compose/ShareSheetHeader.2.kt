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

/**
 * Title row of the share sheet. It needs RowScope for the weighted spacer.
 */
@Composable
internal fun RowScope.ShareSheetHeader(theme: Theme, onDismissRequest: () -> Unit) {
    Text(
        text = "分享",
        color = theme.titleTextColor,
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold
    )
    // Takes all free width, pushing the close icon to the row's end.
    Spacer(modifier = Modifier.weight(1f))
    // The 16dp icon is the whole tap target for closing.
    CommonIcon(
        R.mipmap.close,
        modifier = Modifier
            .size(16.dp)
            .clickable {
                onDismissRequest()
            },
        tint = theme.titleTextColor
    )
}
