/*
 * Shows a paged, pull-to-refresh list of order records that can be filtered by a date range. The
 * composable takes ProjectOrderRecordModel from viewModel() and shares one refresh-and-load state
 * between the list box and the filter sheet. Tapping the title bar's right action opens
 * DateFilterBottomSheet through setExpandCompose. Confirming a range writes the start and end
 * times into the model, then reloads from the first page. Both pull-to-refresh and load-more go
 * through getUserOrderListPage, and every completion callback calls completeRefreshAndLoad so the
 * indicators stop.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.DateFilterBottomSheet

class ProjectOrderRecordActivity : SuperActivity() {

    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        // viewModel() gives back the same instance on each recomposition for this owner, so the
        // list and the chosen dates are kept while the screen redraws.
        val model: ProjectOrderRecordModel = viewModel()
        val state = rememberRefreshAndLoadState()
        // The sheet's reload does not come from a pull gesture, so refreshing is set to true by
        // hand to show the indicator. The callback then clears it, just as it does for list-driven
        // loads.
        fun refresh() {
            state.refreshing.value = true
            model.getUserOrderListPage(true) {
                state.completeRefreshAndLoad()
            }
        }
        Column(
            modifier = Modifier
        ) {
            // The trailing lambda installs the sheet with setExpandCompose. onDismissRequest
            // removes it by installing an empty composable.
            AppTitleBar(title = "订单记录", rightText = "筛选") {
                setExpandCompose {
                    // The sheet opens with the model's current dates. In onSelected, the new dates
                    // are stored before refresh() runs, so they are already in the model when
                    // getUserOrderListPage is called.
                    DateFilterBottomSheet(
                        title = "筛选",
                        initStartTime = model.startTime.value,
                        initEndTime = model.endTime.value,
                        /**
                         * 确定事件
                         */
                        onSelected = { startTime, endTime ->
                            model.startTime.value = startTime
                            model.endTime.value = endTime
                            refresh()
                        },
                        onDismissRequest = {
                            setExpandCompose {}
                        }
                    )
                }
            }
            // hasMore is passed as a lambda, so it is read fresh on each load attempt. The key
            // ties each row to its item id rather than its position, so rows keep their identity
            // when a refresh replaces the list.
            ThemeRefreshAndLoadBox(
                list = model.list,
                hasMore = { model.hasMore },
                state = state,
                onRefreshAndLoad = { resetPager ->
                    model.getUserOrderListPage(resetPager) {
                        state.completeRefreshAndLoad()
                    }
                },
                key = {
                    model.list[it].id
                }) {
                // it is the row index that the box supplies, and it is used to look up the item in
                // model.list.
                val item = model.list[it]
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                        .background(theme.backgroundColor, shape = RoundedCornerShape(8.dp))
                        .padding(16.dp)
                ) {
                    VCenterRow {
                        GlideNetworkImage(
                            url = item.projectIcon.toCompleteUrl(),
                            modifier = Modifier
                                .size(23.dp)
                                .clip(RoundedCornerShape(3.dp))
                        )
                        HSpacer(6.dp)
                        Text(
                            text = item.projectName,
                            fontWeight = FontWeight.SemiBold,
                            color = theme.titleTextColor,
                            fontSize = 15.sp
                        )
                    }
                    VSpacer(12.dp)
                    Text(
                        text = "任务名称：${item.projectTask}",
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        color = theme.contentTextColor
                    )
                    VSpacer(12.dp)
                    // The whole line is drawn in contentTextColor, and colorBuilder recolours only
                    // the part that matches the amount with its unit. For example, if money is
                    // 12.5, only the trailing "12.5元" gets colour 0xFFFF1000.
                    Text(
                        text = "金额：${item.money}元".toAnnotatedStringBuilder()
                            .colorBuilder(
                                color = Color(0xFFFF1000),
                                "${item.money}元"
                            ).toAnnotatedString(),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        color = theme.contentTextColor
                    )
                    VSpacer(12.dp)
                    Text(
                        text = "单数：${item.orderNum}",
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        color = theme.contentTextColor
                    )
                    // desc may be null. When it is null or empty, both the spacer and the row are
                    // skipped, so the card shows no blank gap.
                    if (!item.desc.isNullOrEmpty()) {
                        VSpacer(12.dp)
                        Text(
                            text = "描述：${item.desc}",
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal,
                            color = theme.contentTextColor
                        )
                    }
                    VSpacer(12.dp)
                    Text(
                        text = "数据日期：${item.generateDate}",
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        color = theme.contentTextColor
                    )
                    VSpacer(12.dp)
                    Text(
                        text = "结算时间：${item.auditTime}",
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        color = theme.contentTextColor
                    )
                }
            }
        }
    }

    /**
     * Left empty. In the code shown, data is fetched only through the refresh and load callbacks.
     */
    override fun onInitData() {

    }

    override fun onInitEvent() {

    }
}
