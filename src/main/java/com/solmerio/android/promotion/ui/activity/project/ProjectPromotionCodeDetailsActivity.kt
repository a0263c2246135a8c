/*
 * Shows one promotion code's details above a paged list of its orders. The activity reads an "id"
 * query parameter from the launching intent's data URI, stores it on a
 * ProjectPromotionCodeDetailsModel and asks that model for details. UI then draws everything from
 * the model's observable state. The list refreshes and pages through model.getList. A date filter
 * sheet writes start and end times into the model and then forces a fresh load.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.Composable

import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alibaba.fastjson2.JSON
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.Global
import com.solmerio.android.promotion.entity.project.ProjectApplyLogOrder
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem
import com.solmerio.android.promotion.enums.ApplyStatus
import com.solmerio.android.promotion.ui.compose.DateFilterBottomSheet
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import java.time.LocalDateTime

class ProjectPromotionCodeDetailsActivity : SuperActivity() {

    /**
     * One model instance is filled by onInitData and read by ContentUI, so loaded data reaches the
     * screen only because both use this same object.
     */
    private val model = ProjectPromotionCodeDetailsModel()

    @Composable
    override fun ContentUI() {
        UI(model)
    }

    override fun onInitEvent() {

    }

    override fun onInitData() {
        // Missing intent data or a missing parameter both give null here. A URI ending in "?id=42"
        // gives "42".
        val id = intent.data?.getQueryParameter("id")
        // A null or empty id shows a toast and closes the screen, and the return keeps getDetails
        // from running without an id.
        if (id.isNullOrEmpty()) {
            showToast("推广码ID异常")
            finish()
            return
        }
        // The id is stored on the model before getDetails is called, and this method keeps that
        // order.
        model.id = id
        model.getDetails()
    }

}

/**
 * Draws one order row: the project name, a badge, and the amount on the first line, then the task,
 * quantity, receipt date and order time, an optional remark, and a closing divider.
 */
@Composable
fun Item(
        item: ProjectApplyLogOrder,
        modifier: Modifier = Modifier,
) {
    val theme = LocalTheme.current

    Column(modifier = modifier) {
        Column(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)) {
            VCenterRow {
                Text(
                        text = item.projectName,
                        color = theme.titleTextColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                )

                HSpacer(4.dp)

                // The badge text is a constant and reads no status from item, so every row shows
                // the same badge.
                Text(
                        text = "成功",
                        modifier =
                                Modifier
                                    .background(
                                        theme.successColor.copy(alpha = 0.1f),

                                        RoundedCornerShape(8.dp)
                                    ).padding(horizontal = 10.dp, vertical = 2.dp),
                        color = theme.successColor,
                        fontSize = 12.sp,
                        fontStyle = FontStyle.Italic,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 16.sp
                )
                // The weighted spacer takes all spare width, which pushes the amount to the right
                // edge of the row.
                Spacer(modifier = Modifier.weight(1f))

                // A money value of 12.5 renders as "+12.5元". The number part is whatever the
                // value's string form gives.
                Text(
                        text = "+${item.money}元",
                        color = theme.warningColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                )
            }

            VSpacer(8.dp)

            VCenterRow {
                Text(text = "任务名称：" + item.projectTask, color = theme.contentTextColor, fontSize = 12.sp)

                Spacer(modifier = Modifier.weight(1f))
            }
            VSpacer(8.dp)

            VCenterRow {
                Text(text = "成交数量：" + item.orderNum, color = theme.contentTextColor, fontSize = 12.sp)

                Spacer(modifier = Modifier.weight(1f))
            }
            VSpacer(8.dp)
            VCenterRow {
                Text(text = "收据日期：" + item.generateDate, color = theme.contentTextColor, fontSize = 12.sp)

                Spacer(modifier = Modifier.weight(1f))
            }
            VSpacer(8.dp)
            VCenterRow {
                Text(text = "订单时间：" + item.createdTime, color = theme.contentTextColor, fontSize = 12.sp)

                Spacer(modifier = Modifier.weight(1f))
            }
            VSpacer(8.dp)
            // The remark line and its 8dp gap appear only for a non-empty remark, so rows without
            // one are that much shorter.
            if (item.auditRemark.isNotEmpty()) {
                VCenterRow {
                    Text(text = "备注：${item.auditRemark}", color = theme.contentTextColor, fontSize = 12.sp)
                    Spacer(modifier = Modifier.weight(1f))
                }
                VSpacer(8.dp)
            }
            // The divider sits inside the padded column, so it is inset 16dp on each side like the
            // text above it.
            HLine()
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // Global is initialized with the preview's context first. The model is freshly built, with no
    // id set and getDetails never called.
    Global.init(LocalContext.current)
    UI(ProjectPromotionCodeDetailsModel())
}

/**
 * Draws the title bar and, once details exist, a code card, a filter trigger and the order list.
 * The list and the filter sheet share one refresh state, so either path ends the same indicator.
 */
@Composable
fun UI(model: ProjectPromotionCodeDetailsModel) {
    val theme = LocalTheme.current
    val scope = rememberCoroutineScope()
    val state = rememberRefreshAndLoadState()
    // The flag survives recomposition through remember. The filter text sets it and only the
    // sheet's onDismiss clears it.
    var showFilter by remember { mutableStateOf(false) }

    HCenterColumns(modifier = Modifier.fillMaxSize()) {
        AppTitleBar(
                "推广码详情",
                "",
                dark = false,
        )

        // Everything below the title bar, including the filter trigger and the order list,
        // composes only while applyLog is non-null. Until details arrive, only the title bar
        // shows.
        model.applyLog.value?.let { applyLog ->
            val item =
            JSON
                .parseArray(applyLog.applyInfo)
                .toJavaList(ProjectSubmitFromItem::class.java)
                .firstOrNull { it.isBackfillSign == 1 }

            // A null remark or code becomes an empty string, so Text always gets a value and the
            // remark block stays hidden when empty.
            val auditRemark = applyLog.auditRemark ?: ""
            val createdTime = applyLog.createdTime
            val passwordCode = applyLog.passwordCode ?: ""
            val status = ApplyStatus.fromCode(applyLog.status)
            // The outer padding acts as a 16dp margin outside the rounded background, and the
            // inner padding spaces the content 16dp inside it, because modifiers apply in order.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                    .padding(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Wrapping the code, time and remark in a selection container lets the user
                // long-press and copy them.
                SelectionContainer(modifier = Modifier.fillMaxWidth()) {
                    Column {
                        Text(
                            text = passwordCode,
                            color = theme.titleTextColor,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        VSpacer(8.dp)
                        Text(text = createdTime, color = theme.contentTextColor, fontSize = 12.sp)
                        if (auditRemark.isNotEmpty()) {
                            VSpacer(8.dp)
                            Text(text = auditRemark, color = theme.contentTextColor, fontSize = 12.sp)
                        }
                    }
                }

                VSpacer(22.dp)

                // Only STOP, PASS, RISK and INVALID get this box. It prints the raw status code
                // from applyLog, not a label.
                if (status == ApplyStatus.STOP || status == ApplyStatus.PASS || status == ApplyStatus.RISK || status == ApplyStatus.INVALID) {
                    VCenterRow (
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(theme.surfaceColor, RoundedCornerShape(8.dp))
                            .padding(16.dp)
                    ) {
                        Text(text = "${applyLog.status}", color = theme.contentTextColor, fontSize = 12.sp)
                    }

                    VSpacer(22.dp)
                }

                // An INVALID code shows both the status box above and this expiry hint.
                if (status == ApplyStatus.INVALID) {
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(text = "当前推广码已失效，已无法使用，如需再使用请重新申请", color = theme.tipsTextColor, fontSize = 12.sp)
                    }
                }
            }


            // The leading weighted spacer right-aligns the filter text in a full-width row.
            VCenterRow (
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp)
            ) {
                Spacer(modifier = Modifier.weight(1f))
                // Opens the date filter sheet
                Text(
                    text = "筛选",
                    modifier = Modifier.clickable { showFilter = true },
                    color = theme.contentTextColor,
                    fontSize = 12.sp
                )
            }

            // The list's Boolean goes straight to getList, as the filter's getList(true) call does
            // for a reload. hasMore is read through a lambda so the current value is checked each
            // time. Rows are keyed by order id.
            ThemeRefreshAndLoadBox(
                    list = model.orderList,
                    hasMore = { model.hasMore },
                    state = state,
                    onRefreshAndLoad = {
                        model.getList(it) {
                            // Completing the state clears whichever refresh or load indicator was
                            // active, and it runs from getList's callback after the request ends.
                            state.completeRefreshAndLoad()
                        }
                    },
                    key = { model.orderList[it].id },
                    itemContent = { index -> Item(model.orderList[index]) },
            )
        }
    }

    // The sheet sits outside the column, so it overlays the whole screen. Confirm writes the
    // chosen start and end times into the model and reloads the orders. Closing is left to onDismiss.
    if (showFilter) {
        // Before any filter is chosen, both pickers open at the current time. After a confirm,
        // they reopen at the stored start and end.
        DateFilterBottomSheet(
                title = "筛选",
                startTime = model.startTime.value ?: LocalDateTime.now(),
                endTime = model.endTime.value ?: LocalDateTime.now(),
                onDismiss = { showFilter = false },
                onConfirm = { s, e ->
                    model.startTime.value = s
                    model.endTime.value = e
                    state.refreshing.value = true
                    model.getList(true) { state.completeRefreshAndLoad() }
                },
        )
    }
}
