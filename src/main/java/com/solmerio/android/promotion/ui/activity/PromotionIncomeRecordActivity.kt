/*
 * Shows a paged list of platform activity income records for one chosen month, each drawn as a
 * card. The screen keeps the selected date in nowTime and passes it to every model request,
 * whether the request comes from the month picker or from the refresh-and-load box. Picking a
 * month sets the refreshing flag and requests a refresh, and each request's completion callback
 * calls completeRefreshAndLoad to end the refresh or load state. The list box reads model.list and
 * model.hasMore directly, so the model owns the records and paging state while the screen renders
 * them and supplies the date.
 */
package com.solmerio.android.promotion.ui.activity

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
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.localTheme
import com.belneno.common.format
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.activity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.SelectorDateBottomSheet
import java.time.LocalDateTime
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.fontBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.Global
import com.solmerio.android.promotion.entity.UserActivityIncome
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

class PromotionIncomeRecordActivity : SuperActivity() {
    /**
     * One model instance lives as long as the activity, and its list and hasMore are read again
     * whenever the list box recomposes.
     */
    private val model = PromotionIncomeRecordModel()

    @Composable
    override fun ContentUI() {
        val refreshAndLoadState = rememberRefreshAndLoadState()
        val theme = LocalTheme.current
        // Starts at the current date-time, and only its year and month appear, through the yyyy-MM
        // label below.
        val nowTime = remember { mutableStateOf(LocalDateTime.now()) }
        HCenterColumns(Modifier.fillMaxSize()) {
            AppTitleBar("平台活动收益明细")
            VCenterRow(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            ) {
                Text(
                    "平台活动累计收入明细",
                    color = theme.titleTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The weighted spacer takes the free width, which pushes the month selector to the
                // end of the row.
                Spacer(Modifier.weight(1f))
                VCenterRow(
                    Modifier.clickable(interactionSource = null, indication = null) {
                        // The picker opens only when the host activity is a ThemeActivity, and on
                        // any other host the click does nothing.
                        if (activity is ThemeActivity) {
                            val themeActivity = activity as ThemeActivity
                            // setExpandCompose takes the content to show, so the sheet is closed
                            // by passing it an empty lambda on dismiss.
                            themeActivity.setExpandCompose {
                                SelectorDateBottomSheet(
                                    time = nowTime.value,
                                    onSelected = {
                                        nowTime.value = it ?: LocalDateTime.now()
                                        refreshAndLoadState.refreshing.value = true
                                        model.getPlatformActivityIncomeDetails(
                                            refresh = true,
                                            date = nowTime.value
                                        ) {
                                            refreshAndLoadState.completeRefreshAndLoad()
                                        }
                                    },
                                    onDismissRequest = { themeActivity.setExpandCompose { } }
                                )
                            }
                        }
                    }
                ) {
                    Text(
                        format(nowTime.value, "yyyy-MM"),
                        color = theme.tipsTextColor,
                        fontSize = 12.sp
                    )
                    HSpacer(2.dp)
                    CommonIcon(R.mipmap.right_arrow, Modifier.size(12.dp), theme.tipsTextColor)
                }
            }
            // The arguments are, in order, the items, a hasMore query, the shared state, a loader
            // whose parameter is forwarded as the model's refresh flag, and a key for each item
            // taken from ENTITY_ID.
            ThemeRefreshAndLoadBox(
                model.list,
                { model.hasMore },
                refreshAndLoadState,
                {
                    // The loader reads nowTime when it runs, so refreshing and paging stay within
                    // the month last selected.
                    model.getPlatformActivityIncomeDetails(it, date = nowTime.value) {
                        refreshAndLoadState.completeRefreshAndLoad()
                    }
                },
                { model.list[it].ENTITY_ID }
            ) {
                // Each index the box asks for is read directly from model.list.
                Item(model.list[it])
            }
        }
    }

    override fun onInitEvent() {
    }

    override fun onInitData() {
    }
}

@Composable
fun Item(item: UserActivityIncome) {
    val theme = LocalTheme.current
    // The card has a rounded background, and the Box inside stacks the image, the header row and
    // the detail panel on top of each other.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            .background(theme.backgroundColor, RoundedCornerShape(8.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // FillWidth scales the image to the card width, and its height follows the image's
            // aspect ratio.
            CommonImage(R.mipmap.income_bg, modifier = Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
            // Header row without click indication; opens the team member page
            VCenterRow(
                modifier = Modifier
                    .padding(16.dp)
                    .clickable(interactionSource = null, indication = null) {
                        Utils.toActivity(Zct.build("/user/team/member"))
                    }
            ) {
                // The text is the amount followed by the 元 suffix, and fontBuilder receives 16.sp
                // and that suffix, while the whole text is set at 21.sp.
                Text(
                    "${item.incomeAmount}元"
                        .toAnnotatedStringBuilder()
                        .fontBuilder(16.sp, "元")
                        .toAnnotatedString(),
                    color = Color.White, fontSize = 21.sp, fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.weight(1f))
                Text("查看详情", color = Color.White, fontSize = 12.sp)
                HSpacer(4.dp)
                CommonIcon(R.mipmap.right_arrow, Modifier.size(8.dp), Color.White)
            }

            // The Box stacks its children, so the 50.dp top padding moves this panel below the
            // header row and over the lower part of the image.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 50.dp)
                    .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "任务名称：${item.taskName}",
                    color = theme.titleTextColor, fontSize = 13.sp, fontWeight = FontWeight.Normal
                )
                VSpacer(12.dp)
                // colorBuilder receives the amount joined with its suffix, which is the same
                // substring that ends this label. For example, an incomeAmount of "175.00" makes
                // the label end in "175.00元", and that part is the one passed for colouring.
                Text(
                    "奖励金额：${item.incomeAmount}元"
                        .toAnnotatedStringBuilder()
                        .colorBuilder(Color(0xFFFF1000), item.incomeAmount + "元")
                        .toAnnotatedString(),
                    color = theme.titleTextColor, fontSize = 13.sp, fontWeight = FontWeight.Normal
                )
                VSpacer(12.dp)
                Text(
                    "描述：${item.description}",
                    color = theme.titleTextColor, fontSize = 13.sp, fontWeight = FontWeight.Normal
                )
                VSpacer(12.dp)
                Text(
                    "时间：${item.createdTime}",
                    color = theme.titleTextColor, fontSize = 13.sp, fontWeight = FontWeight.Normal
                )
            }
        }
    }
}

@Preview@Composable
private fun PreviewB() {
    // Global.init runs with the preview's context before Item is drawn.
    Global.init(LocalContext.current)
    // The sample passes four strings, one of them the amount "175.00", so that the header and
    // every detail line have text to show.
    Item(
        UserActivityIncome(
        "成功邀请下级奖励",
        "【下级昵称】成功注册账号", "175.00",
        "2025-07-07 10:00:30")
    )
}
