/*
 * Lays out a dialog header row with the title at the start and a close icon at the trailing edge.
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

@Composable
internal fun RowScope.RedemptionDetailsHeader(
    theme: Theme,
    title: String,
    onDismissRequest: () -> Unit,
) {
    Text(title, fontSize = 18.sp, color = theme.titleTextColor, fontWeight = FontWeight.SemiBold)
    // Weight 1 takes all the leftover width, which pushes the icon to the end of the row.
    Spacer(Modifier.weight(1f))
    // The 16dp icon is the only close target: clicking it calls onDismissRequest, and it uses the
    // same tint as the title.
    CommonIcon(
        R.mipmap.close,
        Modifier
            .size(16.dp)
            .clickable {
                onDismissRequest()
            }, tint = theme.titleTextColor
    )
}
