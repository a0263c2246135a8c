/*
 * Lays out a user summary inside the caller's RowScope: a round avatar loaded from the user's
 * avatar path, then a column with the name and a line showing the id and phone. user may be null,
 * and each value handles that on its own.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.UserInfo
import com.solmerio.android.promotion.ext.toCompleteUrl

class BuyGoodsUserRow(
    private val user: UserInfo?,
    private val theme: Theme
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        GlideNetworkImage(
            user?.avatar?.let { it.toCompleteUrl() } ?: "",
            Modifier
                .size(43.dp)
                .clip(RoundedCornerShape(50.dp))
        )
        HSpacer(8.dp)
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = user?.name ?: "",
                color = theme.titleTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
            VSpacer(4.dp)
            Text(
                text = "用户ID:${user?.id} | 手机号:${user?.phone}",
                color = theme.contentTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }
}
