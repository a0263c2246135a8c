/*
 * Draws one share-sheet option inside the caller's column: a 50dp icon from R.mipmap.wx, an 8dp
 * gap, then a 12sp label in the theme's title colour, stacked vertically by the enclosing
 * ColumnScope.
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

@Composable
internal fun ColumnScope.ShareSheetWeChatItem(theme: Theme) {
    CommonImage(
        R.mipmap.wx,
        modifier = Modifier
            .size(50.dp)
    )
    VSpacer(8.dp)
    Text(
        text = "微信好友",
        color = theme.titleTextColor,
        fontSize = 12.sp
    )
}
