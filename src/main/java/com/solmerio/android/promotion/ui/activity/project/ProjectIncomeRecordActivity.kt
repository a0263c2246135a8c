/*
 * Shows a screen listing a user's income per project for one chosen month, with pull-to-refresh
 * and paged loading. The activity keeps a ProjectIncomeRecordModel whose list and hasMore drive
 * ThemeRefreshAndLoadBox, and a remembered month value that both the month picker and the box pass
 * to getProjectIncomeDetails. Picking a month stores the date, turns on the refreshing state and
 * reloads. Each loaded entry is drawn by Item, a card that opens the project's detail route with
 * its projectId when tapped.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.activity.ThemeActivity
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.format
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.SelectorDateBottomSheet
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

import java.time.LocalDateTime
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.utils.fontBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.Global
import com.solmerio.android.promotion.entity.UserProjectIncome
import com.solmerio.android.promotion.ext.toCompleteUrl

class ProjectIncomeRecordActivity : SuperActivity() {

    /**
     * The model is a plain property, not Compose state, so it lives as long as the activity
     * instance; the UI reads its list and hasMore on every recomposition.
     */
    private val model = ProjectIncomeRecordModel()

    override fun onInitData() {
    }

    override fun onInitEvent() {
    }

    @Composable
    override fun ContentUI() {
        val refreshAndLoadState = rememberRefreshAndLoadState()
        val theme = LocalTheme.current
        // The selected month lives here across recompositions and starts at the current time;
        // because the refresh box also reads it, later pulls and page loads keep using the picked
        // month.
        val projectDate = remember {
            mutableStateOf(LocalDateTime.now())
        }
        HCenterColumns(Modifier.fillMaxSize()) {
            // The right-hand title action opens the order record route, which is separate from
            // this income list.
            AppTitleBar(title = "项目收益明细", rightText = "订单记录", onBack = null, onRightClick = {
                Utils.toActivity(Zct.build("/project/order/record"))
            })
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, top = 16.dp)
            ) {
                Text(text = "项目累计收入明细", fontWeight = FontWeight.SemiBold, fontSize = 16.sp, color = theme.titleTextColor)
                Spacer(modifier = Modifier.weight(1f))
                // Opens a month picker in the activity's expandable sheet; picking a month reloads the list
                VCenterRow(modifier = Modifier.clickable {
                    // The picker only opens when the hosting activity is a ThemeActivity; in any
                    // other host the tap does nothing.
                    val fragmentActivity = getActivity()
                    if (fragmentActivity is ThemeActivity) {
                        fragmentActivity.setExpandCompose {
                            SelectorDateBottomSheet(projectDate.value, { date ->
                                projectDate.value = date ?: LocalDateTime.now()
                                // Refreshing is switched on before the request so the box shows
                                // its refresh indicator; the callback below ends it through
                                // completeRefreshAndLoad.
                                refreshAndLoadState.refreshing.value = true
                                // Passes true as the refresh flag, the same value a
                                // pull-to-refresh gives, so a month change goes through the
                                // refresh path.
                                model.getProjectIncomeDetails(true, projectDate.value) {
                                    refreshAndLoadState.completeRefreshAndLoad()
                                }
                            }, showDay = false, onDismissRequest = {
                                fragmentActivity.setExpandCompose {}
                            })
                        }
                    }
                }) {
                    // The label shows year and month only, which matches the picker being opened
                    // with showDay = false.
                    Text(
                        text = format(projectDate.value, "yyyy-MM"),
                        fontSize = 12.sp,
                        color = theme.tipsTextColor
                    )
                    HSpacer(2.dp)
                    CommonIcon(resId = R.mipmap.right_arrow, modifier = Modifier.size(12.dp), tint = theme.tipsTextColor)
                }
            }
            // hasMore is given as a lambda so the box reads the model's current value each time it
            // decides whether to load more; onRefreshAndLoad passes the box's refresh flag through
            // with the selected month.
            ThemeRefreshAndLoadBox(
                list = model.list,
                hasMore = { model.hasMore },
                state = refreshAndLoadState,
                onRefreshAndLoad = { refresh ->
                    model.getProjectIncomeDetails(refresh, projectDate.value) {
                        refreshAndLoadState.completeRefreshAndLoad()
                    }
                },
                key = {
                    model.list[it].projectId
                }
            ) {
                Item(income = model.list[it])
            }
        }
    }
}

/**
 * Draws one income card: a header image with the amount laid over it, and below it a row with the
 * project icon, name and amount; a tap anywhere on the card opens the project's detail route.
 */
@Composable
fun Item(income: UserProjectIncome) {
    val theme = LocalTheme.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            // 背景色
            .background(theme.backgroundColor, RoundedCornerShape(8.dp))
            .clickable {
                // The project's id travels to the detail route under the key "id".
                Utils.toActivity(
                    Zct.build(
                        "/user/income/record/project/details",
                        hashMapOf("id" to income.projectId)
                    ))
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Box stacks its children, so the text column is drawn on top of the full-width background
        // image.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // 背景图
            CommonImage(
                id = R.mipmap.income_bg,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // For an incomeAmount of "175.00" the header shows "175.00元", built as an
                // annotated string that fontBuilder gets with 16.sp and the "元" text, while the
                // Text itself uses 21.sp.
                Text(
                    text = "${income.incomeAmount}元".toAnnotatedStringBuilder().fontBuilder(16.sp, "元").toAnnotatedString(),
                    color = Color.White,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.SemiBold
                )
                VSpacer(4.dp)
                Text(
                    text = "所选择的时间段总收益，项目收益在下方查看",
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                )
            }
        }

        // The 76.dp top padding places this block that far down inside the outer Box; it is drawn
        // after the header, so it sits over any part of the image below that offset.
        Column(
            modifier = Modifier
                .padding(top = 76.dp)
                .fillMaxWidth()
                .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            VCenterRow {
                // iconPic goes through toCompleteUrl before loading; the preview passes an empty
                // iconPic here.
                val url = income.iconPic.toCompleteUrl()
                GlideNetworkImage(
                    url = url, modifier = Modifier
                        .size(23.dp)
                        .clip(RoundedCornerShape(4.dp))
                )
                HSpacer(8.dp)
                Text(
                    text = income.projectName,
                    color = theme.titleTextColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The weighted spacer takes the free width, pushing the amount and arrow to the
                // right edge.
                Spacer(modifier = Modifier.weight(1f))
                // Unlike the header, this text has a space before the unit, giving "175.00 元" for
                // the same amount.
                Text(
                    text = "${income.incomeAmount} 元".toAnnotatedStringBuilder().fontBuilder(14.sp, "元").toAnnotatedString(),
                    color = theme.titleTextColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )
                HSpacer(4.dp)
                CommonIcon(
                    id = R.mipmap.right_arrow,
                    modifier = Modifier.size(10.dp),
                    tint = theme.tipsTextColor
                )
            }
        }
    }
}

/**
 * Preview sample: Global.init is called with the preview's context before Item is drawn, and the
 * entry sets only a name, an amount and an empty icon.
 */
@Preview
@Composable
private fun PreviewB() {
    Global.init(LocalContext.current)
    Item(UserProjectIncome("迅雷网盘（拉新收益高）", incomeAmount = "175.00", iconPic = ""))
}
