/*
 * Draws a semi-bold section title at the start of a Row, then a weighted spacer that takes the
 * remaining width, so any later children of the same row are pushed to the far end.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.Theme

@Composable
fun RowScope.PromotionRequirementTitle(theme: Theme) {
    Text(
        text = "推广要求/流程",
        color = theme.titleTextColor,
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold
    )

    Spacer(modifier = Modifier.weight(1f))
}
