/*
 * Stacks a 50dp image from R.mipmap.wx_pyq over a 12sp label, 8dp apart. It is laid out in the
 * caller's column. The theme is used only for the label's color.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

internal class SharePosterMomentsItem(private val theme: Theme) {
    @Composable
    fun ColumnScope.Content() {
        CommonImage(
            res = R.mipmap.wx_pyq,
            modifier = Modifier.size(50.dp)
        )
        VSpacer(8.dp)
        Text(
            text = "朋友圈",
            fontSize = 12.sp,
            color = theme.titleTextColor,
        )
    }
}
