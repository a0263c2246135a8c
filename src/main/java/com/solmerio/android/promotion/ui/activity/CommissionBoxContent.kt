/*
 * Renders a strip of commission entries from a video's details, each entry a centered column with
 * its name above a larger semibold value, both in the theme's background color. It must be invoked
 * inside a BoxWithConstraints and given that scope, because the entry width comes from the box's
 * maximum width. Up to four entries split that width evenly, and the row scrolls horizontally so
 * later entries stay reachable.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.video.VideoDetailsInfo

internal class CommissionBoxContent(
    private val details: VideoDetailsInfo,
    private val theme: Theme,
) {

    @Composable
    fun invoke(boxScope: BoxWithConstraintsScope) {
        val commissionInfoList = details.commissionInfoList
        // At most four items share the visible width; more items scroll horizontally.
        val count = if ((commissionInfoList?.size ?: 0) <= 4) {
            commissionInfoList?.size ?: 0
        } else {
            4
        }
        // Each column is fixed at this width. For example, a 360dp box with six entries gives
        // count 4 and 90dp columns, so the row is 540dp wide and scrolls, while three entries give
        // 120dp columns that exactly fill the box.
        val averageWidth = boxScope.maxWidth / count
        VCenterRow(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
            commissionInfoList?.forEach { commissionInfo ->
                Column(
                    Modifier.width(averageWidth),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(commissionInfo.name, color = theme.backgroundColor, fontSize = 10.sp)
                    Text(
                        commissionInfo.value,
                        color = theme.backgroundColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}
