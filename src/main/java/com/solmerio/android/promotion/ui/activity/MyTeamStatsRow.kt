/*
 * Lays out the team count row as three equal-width columns, each a small label above a large
 * number read from model.teamData, with thin vertical dividers between them. The second and third
 * labels carry a hint icon whose block opens an info dialog explaining that count. Because the row
 * reads teamData.value, it recomposes when getUserTeamReward replaces the data.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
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

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.showInfoDialog

// 团队人数统计行，三列之间以细竖线分隔
@Composable
internal fun RowScope.teamDataRow(
    theme: Theme,
    model: MyTeamModel
) {
    // weight needs a RowScope, so this must be called inside a Row. The three weight(1f) columns
    // split what remains after 17dp of fixed spacers and dividers: a 360dp row leaves about
    // 114.3dp for each column.
    Column(
        modifier = Modifier
            .weight(1f)
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "全部下级",
            color = theme.tipsTextColor,
            fontSize = 12.sp
        )
        VSpacer(8.dp)
        // Shows oneFriendNum; this column has no hint icon, so its label is a plain Text.
        Text(
            text = model.teamData.value.oneFriendNum.toString(),
            color = theme.titleTextColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
    HSpacer(4.dp)
    // Divider 50dp tall and 0.5dp wide, drawn in the tips color at 20% alpha.
    Spacer(
        modifier = Modifier
            .height(50.dp)
            .width(0.5.dp)
            .background(theme.tipsTextColor.copy(0.2f))
    )
    HSpacer(4.dp)
    Column(
        modifier = Modifier
            .weight(1f)
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // VCenterRow holds the label and its 11dp hint icon on one line.
        VCenterRow(
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                text = "二级邀请",
                color = theme.tipsTextColor,
                fontSize = 12.sp
            )
            HSpacer(3.dp)
            CommonIcon(
                id = R.drawable.svg_hint,
                width = 11.dp,
                height = 11.dp,
                tint = theme.tipsTextColor
            ) {
                // Explains that this column counts the members invited by the players the user
                // invited.
                showInfoDialog("基于您邀请的玩家进行再次给他人邀请的成员数量")
            }
        }
        VSpacer(8.dp)
        // Shows twoFriendNum, the second-level count.
        Text(
            text = model.teamData.value.twoFriendNum.toString(),
            color = theme.titleTextColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
    HSpacer(4.dp)
    // Same divider as after the first column, so the three columns stay symmetric.
    Spacer(
        modifier = Modifier
            .height(50.dp)
            .width(0.5.dp)
            .background(theme.tipsTextColor.copy(0.2f))
    )
    HSpacer(4.dp)
    Column(
        modifier = Modifier
            .weight(1f)
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        VCenterRow(
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                text = "有效邀请",
                color = theme.tipsTextColor,
                fontSize = 12.sp
            )
            HSpacer(3.dp)
            CommonIcon(
                id = R.drawable.svg_hint,
                width = 11.dp,
                height = 11.dp,
                tint = theme.tipsTextColor
            ) {
                // Same hint pattern as the second column, with this column's own explanation text.
                showInfoDialog("通过邀请玩家丰硕真实对战和真实抽赏的成员")
            }
        }
        VSpacer(8.dp)
        // Shows oneValidFriendNum, so this column and the first read different fields of the same
        // TeamData.
        Text(
            text = model.teamData.value.oneValidFriendNum.toString(),
            color = theme.titleTextColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
