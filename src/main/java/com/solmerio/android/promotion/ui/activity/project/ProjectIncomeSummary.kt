/*
 * Renders a row of income figures from an optional ProjectIncomeDetails. It shows project income
 * and project subsidy, and the lower-level reward only when the details mark the user as a friend.
 * Content relies on RowScope.weight, so it must run inside a Row. Each column gets weight 1f, so
 * the two or three columns split the width equally between thin vertical dividers. The subsidy and
 * reward headers are drawn by ProjectSubsidyTitle and LeaderRewardTitle, and tapping either one
 * opens an info dialog.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.clickBuilder
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.toRMB
import com.solmerio.android.promotion.entity.project.ProjectIncomeDetails
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.utils.H5Pages

/**
 * details may be null; each amount is then passed to toRMB as null through the safe call, and the
 * third column is not drawn.
 */
class ProjectIncomeSummary(
    private val theme: Theme,
    private val details: ProjectIncomeDetails?
) {

    @Composable
    fun RowScope.Content(){
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "项目收入(元)",
                color = theme.tipsTextColor,
                fontSize = 12.sp
            )
            VSpacer(8.dp)
            Text(
                text = details?.myProjectReward.toRMB(),
                color = theme.titleTextColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        //分割线
        HSpacer(4.dp)
        // Divider: 0.5dp wide and 50dp tall in the tips color at 20% alpha, with a 4dp gap on each
        // side; the third column repeats the same divider.
        Spacer(
            modifier = Modifier
                .height(50.dp)
                .width(0.5.dp)
                .background(theme.tipsTextColor.copy(alpha = .2f))
        )
        HSpacer(4.dp)
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The whole header row is the tap target, not just the icon.
            VCenterRow(modifier = Modifier.clickable {
                showInfoDialog("项目补贴是众创推根据项目方政策，以及您的做单效果额外给到您的奖励。")
            }) {
                with(ProjectSubsidyTitle(theme)) { Content() }
            }
            VSpacer(8.dp)
            Text(
                text = details?.myProjectOrderPerkMoney.toRMB(),
                color = theme.titleTextColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
        }

        // Comparing to true treats both null details and isFriend false as no friend, so only two
        // columns then share the width.
        if (details?.isFriend == true) {
            HSpacer(4.dp)
            Spacer(
                modifier = Modifier
                    .height(50.dp)
                    .width(0.5.dp)
                    .background(theme.tipsTextColor.copy(alpha = .2f))
            )
            HSpacer(4.dp)
            // Unlike the first two columns, this one has no 8dp padding.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                VCenterRow(modifier = Modifier.clickable {
                    // The message becomes an annotated string whose bracketed rule title is made
                    // clickable, opening the team reward rule H5 page, and tinted with the theme's
                    // primary color. Both builders receive that title as literal text, and it also
                    // appears in the message.
                    showInfoDialog("下级奖励是众推帮鼓励广大用户积极推广本平台给您的福利，您的下级和次级做单您可以获得下级奖励。查看《团长奖励规则》。".toAnnotatedStringBuilder().clickBuilder("click", {
                        H5Pages.startH5Page(H5Pages.teamRewardRule)
                    }, "《团长奖励规则》").colorBuilder(theme.primaryColor, "《团长奖励规则》")
                        .toAnnotatedString())
                }) {
                    with(LeaderRewardTitle(theme)) { Content() }
                }
                VSpacer(8.dp)
                // No safe call is needed here, because inside the isFriend == true branch details
                // is smart-cast to non-null.
                Text(
                    text = details.totalFriendReward.toRMB(),
                    color = theme.titleTextColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
