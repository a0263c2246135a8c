/*
 * Lays out a title row with the title text at the start and a 16 dp close icon at the end. Tapping
 * the icon runs onDismissRequest, and the caller decides what dismissal means. Being a RowScope
 * extension, it needs a Row receiver to be called.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

class DateFilterTitleRow(
    private val theme: Theme,
    private val title: String,
    private val onDismissRequest: (() -> Unit),
) {
    @Composable
    operator fun RowScope.invoke() {
        androidx.compose.material3.Text(
            text = title,
            color = theme.titleTextColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
        // Weight 1 takes all leftover width so the icon sits at the trailing edge.
        Spacer(Modifier.weight(1f))
        CommonIcon(
            resId = R.mipmap.close,
            modifier = Modifier
                .size(16.dp)
                .clickable {
                    // No state changes here; the callback alone handles closing.
                    onDismissRequest()
                },
            tint = theme.titleTextColor
        )
    }
}
