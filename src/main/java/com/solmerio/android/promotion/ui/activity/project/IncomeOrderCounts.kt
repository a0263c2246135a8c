/*
 * Fills a row with order-count columns taken from project income details: personal orders, team
 * orders and subsidy orders. The team column appears only when details exist and isFriend is true.
 * Null details show zero for the personal and subsidy counts and leave out the team column. Every
 * column takes weight(1f), so the shown columns share the row width equally, with thin dividers
 * between them.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.project.ProjectIncomeDetails

@Composable
fun RowScope.IncomeOrderCounts(details: ProjectIncomeDetails?, theme: Theme) {
    // The personal column is always shown; with null details it shows "0" rather than an empty
    // value.
    Column(
        modifier = Modifier
            .weight(1f)
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("个人成交订单", color = theme.tipsTextColor, fontSize = 12.sp)
        VSpacer(8.dp)
        Text(text = "${details?.myProjectOrderNum ?: 0}", color = theme.titleTextColor, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
    }
    // Both conditions must hold for the team column and its leading divider. Otherwise the row has
    // two columns instead of three.
    if (details != null) {
        if (details.isFriend) {
            HSpacer(8.dp)
            // Divider: 50dp tall, 0.5dp wide, tips color at 20% alpha. The subsidy divider below
            // uses the same style.
            Spacer(modifier = Modifier
                .height(50.dp)
                .width(0.5.dp)
                .background(theme.tipsTextColor.copy(alpha = 0.2f)))
            HSpacer(8.dp)
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                Text("团队成交订单", color = theme.tipsTextColor, fontSize = 12.sp)
                VSpacer(8.dp)
                // No null fallback is needed here, because this branch runs only when details is
                // non-null.
                Text(
                    text = "${details.totalProjectOrderNum}",
                    color = theme.titleTextColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }

    }

    // This divider is always drawn, with 4dp gaps instead of the team divider's 8dp.
    HSpacer(4.dp)
    Spacer(modifier = Modifier
        .height(50.dp)
        .width(0.5.dp)
        .background(theme.tipsTextColor.copy(alpha = 0.2f)))
    HSpacer(4.dp)
    // Unlike the other two columns, this one has no 8dp padding, so its text sits closer to the
    // divider.
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("补贴订单", color = theme.tipsTextColor, fontSize = 12.sp)
        VSpacer(8.dp)
        Text(
            text = "${details?.myProjectOrderPerkNum ?: 0}", color = theme.titleTextColor, fontSize = 18.sp, fontWeight = FontWeight.SemiBold
        )
    }

}
