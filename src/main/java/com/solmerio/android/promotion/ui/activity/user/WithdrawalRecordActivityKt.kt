/*
 * Shows a withdrawal history screen as a pager with one page per TransferStatus entry. A tab row
 * stays in step with the pager, and one month picker is shared by every page. The tab index and
 * the pager's current page sync both ways: a tab tap scrolls the pager, and a page change writes
 * back into selected. Each page has a WithdrawalRecordModel keyed by its index and its own
 * refresh/load state. Changing the shared date reloads the first batch of each composed page, and
 * load-more requests ask the model for further records. Each record is drawn as a card whose rows
 * depend on withdrawAccountType, transferStatus and the optional fields it carries.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.activity.ThemeActivity
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.HStepBar
import com.belneno.baseui.component.HStepItem
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.ThemeTabsV2
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.LazyHorizontalPager
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.Tool
import com.belneno.common.format
import com.belneno.common.toRMB
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.enums.AssetType
import com.solmerio.android.promotion.enums.TransferStatus
import com.solmerio.android.promotion.enums.WithdrawalStatus
import com.solmerio.android.promotion.ext.clickable
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showViewer
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.SelectorDateBottomSheet
import com.solmerio.android.promotion.ui.compose.card
import com.solmerio.android.promotion.utils.Utils
import java.time.LocalDateTime
import kotlinx.coroutines.launch

@Composable
fun WithdrawalRecordUI() {
    val theme = LocalTheme.current

    val list = remember { mutableStateListOf<TransferStatus>().apply { addAll(TransferStatus.entries.toTypedArray()) } }
    // Index of the highlighted tab; it starts at 0 to match the pager's initial page.
    var selected by remember { mutableIntStateOf(0) }
    // pageCount is a lambda, so the pager reads list.size when it needs it; a list of N statuses
    // gives pages 0 to N-1.
    val pagerState = rememberPagerState(initialPage = 0, pageCount = { list.size })
    val scope = rememberCoroutineScope()
    // Held as a MutableState object rather than a delegated var, so the bottom sheet callback and
    // every page's LaunchedEffect read and write the same state. It starts at the current moment.
    val date: MutableState<LocalDateTime> = remember { mutableStateOf(LocalDateTime.now()) }
    // Keyed on currentPage, so a swipe restarts this effect and copies the new page into selected,
    // keeping the tab highlight in step with the pager.
    LaunchedEffect(pagerState.currentPage) {
        selected = pagerState.currentPage
    }

    HCenterColumns(
        Modifier.fillMaxSize()
    ) {
        // 标题
        AppTitleBar("提现记录")
        // Tabs
        ThemeTabsV2(selected, list.map { it.statusName }, tabWidth = 4, backgroundColor = theme.backgroundColor) {
            selected = it
            scope.launch { pagerState.scrollToPage(selected) }
        }
        VCenterRow(
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
        ) {
            Text(
                text = "提现明细",
                color = theme.titleTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
            // Takes up the free width so the month picker sits at the trailing edge.
            Spacer(Modifier.weight(1f))
            VCenterRow(
                Modifier
                    .clickable(interactionSource = null, indication = null) {
                        // The picker opens only when the hosting activity is a ThemeActivity; in
                        // any other host the tap does nothing.
                        if (getActivity() is ThemeActivity) {
                            val activity = getActivity() as ThemeActivity
                            // The bottom sheet is hosted in the activity's expand slot, and
                            // dismissing it puts an empty composable back in that slot.
                            activity.setExpandCompose {
                                SelectorDateBottomSheet(
                                    date.value,
                                    {
                                        // A null pick falls back to now. Whenever the stored value
                                        // changes, every composed page reloads through its effect
                                        // keyed on date.value.
                                        date.value = it ?: LocalDateTime.now()
                                    },
                                    showDay = false,
                                    onDismissRequest = {
                                        activity.setExpandCompose {}
                                    },
                                )
                            }
                        }
                    }
            ) {
                // Only year and month are shown, matching showDay = false in the sheet.
                Text(text = format(date.value, "yyyy-MM"), color = theme.tipsTextColor, fontSize = 12.sp)
                HSpacer(2.dp)
                CommonIcon(R.mipmap.right_arrow,
                    Modifier.size(12.dp), theme.tipsTextColor)
            }
        }
        // beyondViewportPageCount = 1 keeps one neighbouring page composed on each side, so its
        // model and load effect run before the user swipes to it.
        LazyHorizontalPager(
            pagerState,
            Modifier
                .fillMaxWidth()
                .background(theme.surfaceColor)
                .weight(1f),
            beyondViewportPageCount = 1,
            verticalAlignment = Alignment.Top,
        ) { index ->
            val model = viewModel<WithdrawalRecordModel>(key = "index_$index") { WithdrawalRecordModel() }
            // Per-page refresh/load state consumed by ThemeRefreshAndLoadBox. The model above is
            // keyed "index_$index", so each page keeps its own ViewModel instance in the owning
            // store, even after the page leaves composition.
            val state = rememberRefreshAndLoadState()
            // Maps the page index to a status by enum order, the same order used to build the tab
            // labels.
            val status = TransferStatus.entries.toTypedArray()[index]
            // 加载数据
            LaunchedEffect(date.value) {
                // Sets the refreshing flag before the first-batch request (true), and the callback
                // clears it through completeRefreshAndLoad. The effect runs on the page's first
                // composition and again whenever the month changes.
                state.refreshing.value = true
                model.withdrawRecords(true, date.value, status) {
                    state.completeRefreshAndLoad()
                }
            }
            // hasMore is passed as a lambda, so the box reads the current value when deciding
            // whether to load more. Items are keyed by record id so each row keeps its identity as
            // the list changes.
            ThemeRefreshAndLoadBox(
                model.list,
                { model.hasMore },
                state,
                onLoadMore = {
                    model.withdrawRecords(it, date.value, status) {
                        // Load more passes the box's own flag through, together with the current
                        // month and this page's status, and ends the loading state when the model
                        // calls back.
                        state.completeRefreshAndLoad()
                    }
                },
                key = { model.list[it].id },
                emptyContent = { },
                    ) { position ->
                val withdrawOrder = model.list[position]
                // The outer padding spaces the cards apart, the background draws the rounded card,
                // and the inner padding insets its content.
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                    .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                    .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    // 提现金额
                    Text(text = "提现金额：${withdrawOrder.withdrawAmount.toRMB()}元".toAnnotatedStringBuilder()
                        .colorBuilder(Color(0xFFFF1000), "${withdrawOrder.withdrawAmount.toRMB()}元")
                        .toAnnotatedString(),
                        color = theme.contentTextColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal)
                    // The tax and actual-received rows appear only when withdrawAccountType is 3.
                    // In each amount row, colorBuilder recolours just the amount substring with
                    // the highlight colour.
                    if (withdrawOrder.withdrawAccountType == 3) {
                        // 扣税金额
                        VSpacer(12.dp)
                        Text(text = "扣税金额：${withdrawOrder.taxAmount.toRMB()}元".toAnnotatedStringBuilder()
                            .colorBuilder(Color(0xFFFF1000), "${withdrawOrder.taxAmount.toRMB()}元")
                            .toAnnotatedString(),
                            color = theme.contentTextColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal)
                        // 实际到账
                        VSpacer(12.dp)
                        Text(text = "实际到账：${withdrawOrder.withdrawActualAmount.toRMB()}元".toAnnotatedStringBuilder()
                            .colorBuilder(Color(0xFFFF1000), "${withdrawOrder.withdrawActualAmount.toRMB()}元")
                            .toAnnotatedString(),
                            color = theme.contentTextColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal)

                    }
                    // For type 4 the account text joins accountName and accountId with two spaces;
                    // any other type shows withdrawAccount as it is.
                    val account = if (withdrawOrder.withdrawAccountType == 4) {
                        "${withdrawOrder.accountName}  ${withdrawOrder.accountId}"
                    } else {
                        withdrawOrder.withdrawAccount
                    }
                    VSpacer(12.dp)
                    // 提现账户
                    Text(text = "提现账户：${account}",
                        color = theme.contentTextColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal)
                    // 提现时间
                    VSpacer(12.dp)
                    // createdTime is printed as received, with no formatting.
                    Text(text = "提现时间：${withdrawOrder.createdTime}",
                        color = theme.contentTextColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal)
                    VSpacer(12.dp)
                    // 提现状态
                    val transferStatusColor = when(withdrawOrder.transferStatus) {
                        // transferStatus is compared against WithdrawalStatus values. WAIT gets
                        // the warning colour, SUCCESS the success colour, and every other value,
                        // including unknown ones, the error colour.
                        WithdrawalStatus.WAIT.statusValue -> theme.warningColor
                        WithdrawalStatus.SUCCESS.statusValue -> theme.successColor
                        else -> theme.errorColor
                    }
                    Text(text = "提现状态：${withdrawOrder.transferStatusDesc}".toAnnotatedStringBuilder()
                        .colorBuilder(transferStatusColor, withdrawOrder.transferStatusDesc)
                        .toAnnotatedString(),
                        color = theme.contentTextColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal)
                    // 失败原因
                    if (withdrawOrder.withdrawFailMes.isNotEmpty()) {
                        // The failure reason row is shown only when withdrawFailMes is non-empty.
                        VSpacer(12.dp)
                        Text(
                            text = "失败原因：${withdrawOrder.withdrawFailMes}",
                            color = theme.contentTextColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal)
                    }
                    // 开票记录
                    if (withdrawOrder.withdrawAccountType == 4) {
                        // 审批流程
                        VSpacer(12.dp)
                        // Three fixed approval steps, numbered 1 to 3, drawn only for type 4
                        // records.
                        val steps = arrayListOf(
                            HStepItem(1, "后台系统审核"),
                            HStepItem(2, "提交至银行处理"),
                            HStepItem(3, "银行处理完成"))
                        steps.forEach {
                            // Marks each step whose number is at most reviewStepsType as complete.
                            // For example, reviewStepsType 2 marks steps 1 and 2, 0 or less marks
                            // none, and 3 or more marks all three.
                            if (it.number <= withdrawOrder.reviewStepsType) {
                                it.comp = true
                            }
                        }
                        HStepBar(
                            steps,
                            Modifier.card()
                        )
                        VSpacer(12.dp)
                        Text(
                            text = "发票信息：查看发票".toAnnotatedStringBuilder()
                                .clickable("查看发票", {
                                    // Tapping the invoice label turns withdrawBillUrl into a
                                    // complete URL and opens it with showViewer.
                                    withdrawOrder.withdrawBillUrl.toCompleteUrl().showViewer()
                                }, "查看发票")
                                .toAnnotatedString(),
                            color = theme.contentTextColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal)
                        // The settlement row appears only when withdrawSettlementBillPdf is
                        // non-empty.
                        if (withdrawOrder.withdrawSettlementBillPdf.isNotEmpty()) {
                            VSpacer(12.dp)
                            Text(
                                text = "结算单信息：查看结算单".toAnnotatedStringBuilder()
                                    .clickable("查看结算单", {
                                        // The settlement document is handed to
                                        // Tool.openExternalWeb as a complete URL, unlike the
                                        // invoice, which goes through showViewer.
                                        Tool.openExternalWeb(getActivity(), withdrawOrder.withdrawSettlementBillPdf.toCompleteUrl())
                                    }, "查看结算单")
                                    .toAnnotatedString(),
                                color = theme.contentTextColor,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Normal)
                        }
                    }
                    // The resubmit button appears only for records whose transferStatus is 4.
                    if (withdrawOrder.transferStatus == 4) {
                        VSpacer(22.dp)
                        ThemeButton("重新提交") {
                            // An assetType of 1 reopens the withdrawal flow with PROJECT_ASSET;
                            // any other value uses PLATFORM_ASSET.
                            Utils.toWithdrawal(if (withdrawOrder.assetType == 1) AssetType.PROJECT_ASSET else AssetType.PLATFORM_ASSET)
                        }
                        VSpacer(12.dp)
                    }
                }
            }
        }
    }
}
