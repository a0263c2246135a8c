/*
 * Renders a rounded card for one team member record. It shows a header row with the ID, the phone
 * number and a status badge that appears only in one case, then a join-time line, then a panel of
 * two amount columns split by a thin divider. Every color comes from the current theme, and the
 * sizes come from a few shared dp values. PreviewItem fills a sample record and passes it to
 * SecondaryItem so the IDE preview can render the card.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.parallelogramBackground
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.Global
import com.belneno.common.toRMB
import com.solmerio.android.promotion.entity.project.ProjectUserTeamData

@Preview
@Composable
fun PreviewItem() {
    // This runs on every composition of the preview, using the preview's context, before the
    // sample record is built and rendered.
    Global.init(LocalContext.current)
    // The sample record fills every displayed field, and its status of 1 leaves the badge hidden,
    // because only status 2 shows it.
    val data = ProjectUserTeamData().apply {
        friendId = 10131
        phone = "123****4567"
        createdTime = "2025-12-31 11:01:50"
        friendTotalAmount = "100.00"
        subordinateFriendCount = 10
        myRewardTotalAmount = "100.00"
        status = 1
    }
    SecondaryItem(data)
}

@Composable
fun SecondaryItem(data: ProjectUserTeamData) {
    val theme = LocalTheme.current
    // The corner value also sets the inner padding of each amount column, the gap between each
    // label and its amount, and the panel's vertical padding, so changing it moves all of them.
    val corner = 8.dp
    // Only the top padding is fixed at 20.dp, and the start, end and bottom sides use this value.
    val padding = 14.dp
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = theme.backgroundColor, shape = RoundedCornerShape(corner))
            .padding(start = padding, top = 20.dp, end = padding, bottom = padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        VCenterRow {
            // A null phone becomes an empty string, so the header reads just the ID plus two
            // trailing spaces, for example "ID:10131  ".
            Text(
                "ID:${data.friendId}  ${data.phone ?: ""}".toAnnotatedStringBuilder().toAnnotatedString(),
                color = theme.titleTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // This weighted spacer takes all leftover width, which pushes the badge to the row's
            // right edge, and with no badge it just fills the row.
            Spacer(modifier = Modifier.weight(1F))
            // The badge is shown only when status equals 2, and any other value, including the
            // preview's 1, adds nothing to the row.
            if (data.status == 2) {
                // The badge background uses the primary color at 10% alpha, and the horizontal
                // padding keeps the italic label away from the parallelogram's edges.
                Box(
                    modifier = Modifier
                        .parallelogramBackground(
                            6F,
                            4.dp,
                            theme.primaryColor.copy(alpha = 0.1F),
                        )
                        .padding(horizontal = 10.dp)
                ) {
                    Text(
                        "已离开团队",
                        color = theme.primaryColor,
                        fontSize = 12.sp,
                        fontStyle = FontStyle.Italic,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
        VSpacer(11.dp)
        // A null createdTime leaves only the label text on this line.
        Text(
            "加入时间：${data.createdTime ?: ""}",
            color = theme.contentTextColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
        )
        VSpacer(13.dp)
        VCenterRow(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = theme.surfaceColor, shape = RoundedCornerShape(corner))
                .padding(horizontal = 12.dp, vertical = corner),
        ) {
            // Both amount columns have weight 1F, so they share equally whatever width remains
            // after the two 4.dp spacers and the 0.5.dp divider.
            Column(
                modifier = Modifier
                    .weight(1F)
                    .padding(corner),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "下级收入(元)",
                    color = theme.tipsTextColor,
                    fontSize = 13.sp,
                )
                VSpacer(corner)
                Text(
                    data.friendTotalAmount.toRMB(),
                    color = theme.primaryColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            HSpacer(4.dp)
            // This is the vertical divider, 50.dp tall and 0.5.dp wide, drawn in the tips text
            // color at 20% alpha.
            Spacer(
                Modifier
                    .height(50.dp)
                    .width(0.5.dp)
                    .background(theme.tipsTextColor.copy(alpha = 0.2F))
            )
            HSpacer(4.dp)
            Column(
                modifier = Modifier
                    .weight(1F)
                    .padding(corner),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                VCenterRow(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        "我的奖励(元)",
                        color = theme.tipsTextColor,
                        fontSize = 13.sp,
                    )
                    HSpacer(2.dp)
                }
                VSpacer(corner)
                // This uses the same toRMB formatting on its raw string field as the left column's
                // amount.
                Text(
                    data.myRewardTotalAmount.toRMB(),
                    color = theme.primaryColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
