/*
 * Draws the quota part of a card inside the caller's ColumnScope: a title row, a 10 dp gap, then a
 * row with the view model's props count, its unit label and a redemption button. The button only
 * sets the shared showPasswordRedemption flag to true. Code that reads that flag decides what
 * appears, and nothing here sets it back to false.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme

internal class MaterialFeedingQuotaCardContent(
    val viewmodel: MaterialFeedingModel,
    val theme: Theme,
    val showPasswordRedemption: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(
        columnScope: ColumnScope
    ) {
        VCenterRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            MaterialFeedingQuotaTitle()
        }
        VSpacer(10.dp)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Row(verticalAlignment = Alignment.Bottom) {
                // Reads propsCount.value during composition, so the number redraws whenever that
                // state changes. A count of 3 shows "3" in bold 30 sp, in the theme's
                // primaryVariant color.
                Text(
                    text = viewmodel.propsCount.value.toString(),
                    color = theme.primaryVariant,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "次",
                    color = Color(0xFF94460B),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            // The fixed 88 by 31 dp button takes its click handler as the trailing lambda.
            ThemeButton(
                text = "口令兑换",
                height = 31.dp,
                width = 88.dp
            ) {
                showPasswordRedemption.value = true
            }
        }
    }
}
