/*
 * Draws a full-width card with a faint vertical gradient of theme.primaryVariant, going from 2% to
 * 10% alpha, with 8 dp rounded corners. An italic label tag sits in the top-start corner, and
 * WalletUiWithdrawalColumn fills the card, built with the same Theme the class receives.
 * WalletUiThemedSection creates this card inside a CompositionLocalProvider and passes it the
 * theme it chose.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.theme.Theme

class WalletUiGradientBox(private val theme: Theme) {
    @Composable
    operator fun invoke() {
        // A Box stacks its children instead of placing them one after another, so the tag and the
        // column both start at TopStart and overlap. The column's 16 dp padding keeps its content
        // away from the corner where the tag is drawn.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            theme.primaryVariant
                                .copy(0.02f),
                            theme.primaryVariant
                                .copy(0.1f)
                        ),
                    ),
                    shape = RoundedCornerShape(8.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = "平台活动",
                color = theme.backgroundColor,
                fontSize = 12.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                modifier = Modifier
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                theme.primaryVariant,
                                theme.primaryColor
                            ),
                        ),
                        shape = RoundedCornerShape(topStart = 12.dp, bottomEnd = 12.dp)
                    )
                    .padding(
                        horizontal = 12.dp,
                        vertical = 1.dp
                    )
            )
            HCenterColumns(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                content = { WalletUiWithdrawalColumn(theme)(this) }
            )
        }
    }

}
