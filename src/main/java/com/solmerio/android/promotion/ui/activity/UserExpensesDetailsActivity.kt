/*
 * Shows a paged list of the user's asset bill records, held by UserExpensesDetailsModel, with a
 * date and type filter. The list box asks the model for data on refresh and load-more, and each
 * call's onComp completes the shared refresh/load state. The title bar's right action opens a
 * filter sheet through setExpandCompose; a selection writes start date, end date and filter type
 * into the model before forcing a refresh, so the next request sees the new filter. Each record
 * renders as a rounded card of labelled text lines.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.DateFilterBottomDetailsSheet
import com.solmerio.android.promotion.utils.StringUtils

class UserExpensesDetailsActivity : SuperActivity() {

    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        // viewModel() returns the same model instance across recompositions, so the list, paging
        // flag and filter values persist while the screen is shown.
        val model: UserExpensesDetailsModel = viewModel()
        // This one remembered state is shared by the filter callback and the list box, so a filter
        // change drives the same refresh indicator and completion as pull-to-refresh.
        val state = rememberRefreshAndLoadState()
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppTitleBar(
                title = "账单明细",
                rightText = " 筛选 ",
                onRightClick = {
                    setExpandCompose {
                        // The sheet is seeded from the model's current filter values, so reopening
                        // it shows the last selection.
                        DateFilterBottomDetailsSheet(
                            title = "筛选",
                            onSelected = {
                                    start, end, type ->
                                model.startDate.value = start
                                model.endDate.value = end
                                model.filterType.value = type
                                state.refreshing.value = true
                                model.getUserAssetBillInfo(true,
                                    onComp = {
                                    state.completeRefreshAndLoad()
                                })
                            },
                            initStartTime = model.startDate.value,
                            initEndTime = model.endDate.value,
                            initFilterType = model.filterType.value,
                            onDismissRequest = {
                                // collapse the sheet by replacing it with an empty composable
                                setExpandCompose {}
                            }
                        )
                    }
                }
            )
            // getData passes isRefresh through to the model, and onComp ends whichever refresh or
            // load is running. hasMore is a lambda, so the box reads the model's flag each time it
            // checks rather than a captured value.
            ThemeRefreshAndLoadBox(
                dataList = model.list,
                hasMore = {
                    model.hasMore
                },
                state = state,
                getData = {
                    isRefresh ->
                    model.getUserAssetBillInfo(refresh = isRefresh, onComp = {
                        state.completeRefreshAndLoad()
                    })
                },
                itemKey = {
                    model.list[it].id
                }
            ) {
                // The row reads the item from model.list by index, the same list passed as
                // dataList, so the index and key stay in step.
                index ->
                val itemData = model.list[index]
                // Padding before the background makes the outer 16/12 dp a margin around the card;
                // the second padding insets the content inside the rounded background.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp,
                            top = 12.dp,
                            end = 16.dp)
                        .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "事件名称：" + StringUtils.returnNullIfEmpty(itemData.eventName),
                        color = theme.titleTextColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    VSpacer(5.dp)
                    GetListUserAssetBillInfoText(
                        "变动类型：" + StringUtils.returnNullIfEmpty(itemData.changeTypeName)
                    )
                    // Only changeType 1 gets a plus sign; any other value gets a minus. The colour
                    // is the same red either way. For example, changeType 1 with amountChange "20"
                    // shows "+20" followed by the unit.
                    GetListUserAssetBillInfoText(
                        if (itemData.changeType == 1) "变动资金：+" + StringUtils.returnNullIfEmpty(itemData.amountChange) + "元"
                        else "变动资金：-" + StringUtils.returnNullIfEmpty(itemData.amountChange) + "元",
                        color = Color(0xFFFF1000)
                    )
                    GetListUserAssetBillInfoText(
                        "资产类型：" + StringUtils.returnNullIfEmpty(itemData.assetTypeName)
                    )
                    GetListUserAssetBillInfoText(
                        "创建时间：" + StringUtils.returnNullIfEmpty(itemData.createdTime)
                    )
                    GetListUserAssetBillInfoText(
                        "描述：" + StringUtils.returnNullIfEmpty(itemData.description)
                    )
                }
            }
        }
    }

    /**
     * Each line is preceded by a 5 dp spacer, giving even gaps between lines. The default colour
     * is read from the theme at call time, so only the amount line overrides it.
     */
    @Composable
    fun GetListUserAssetBillInfoText(txtTitle: String, color: Color = LocalTheme.current.contentTextColor) {
        VSpacer(5.dp)
        Text(
            text = txtTitle,
            color = color,
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal
        )
    }

    override fun onInitData() {

    }

    override fun onInitEvent() {

    }

}
