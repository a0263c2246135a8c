/*
 * Renders a bottom sheet for picking several promotion codes from `model.list`, filtered through a
 * search field that writes `model.keyword`. The selection lives in the caller-owned
 * `selectedList`, which the rows toggle directly. The bottom buttons either hand that list to
 * `onSelected`, clear it, or clear it and dismiss. Each row takes its title from the `applyInfo`
 * JSON and its subtitle from `createdTime`.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alibaba.fastjson2.JSON
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.EmptyView
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeButton4
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.belneno.common.utils.TimeTool
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.project.ProjectPromotionCode
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem
import com.solmerio.android.promotion.viewmodel.PromotionCodeModel

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

//推广码多选
@Composable
fun ColumnScope.PromotionCodeMultipleBottomSheetContent(
    model: PromotionCodeModel, theme: Theme, onDismissRequest: () -> Unit,
    selectedList: SnapshotStateList<ProjectPromotionCode>, onSelected: (List<ProjectPromotionCode>) -> Unit
) {
    // Header: the title is centred, and the close icon sits at the end with no ripple. Closing
    // only calls `onDismissRequest` and leaves `selectedList` as it is.
    Box(modifier = Modifier.fillMaxWidth()) {
        //标题
        Text(
            text = "选择推广码", modifier = Modifier.align(Alignment.Center), color = theme.titleTextColor, fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
        CommonIcon(
            R.mipmap.close,
            Modifier.align(Alignment.CenterEnd).size(16.dp)
                .clickable(interactionSource = null, indication = null) { onDismissRequest() },
            theme.titleTextColor
        )
    }
    VSpacer(16.dp)
    // A null keyword is shown as an empty field. Both `onChange` and `onSearch` write
    // `model.keyword`, so anything observing it sees every keystroke, not just submitted searches.
    SearchBar(
        model.keyword.value ?: "", Modifier.border(
            0.5.dp, theme.tipsTextColor,
            RoundedCornerShape(50.dp)
        ), {
            Icon(imageVector = Icons.Default.Search, contentDescription = null)
        }, onChange = { model.keyword.value = it }, onSearch = {
            model.keyword.value = it
        }
    )
    VSpacer(16.dp)
    // The list grows with its content between 300 and 600 dp and scrolls once it goes past that.
    Column(
        modifier = Modifier.fillMaxWidth().heightIn(300.dp, 600.dp).verticalScroll(
            rememberScrollState()
        )
    ) {
        if (model.list.isEmpty()) {
            // With no codes, a fixed 300 dp placeholder fills the list area, so the sheet keeps
            // its minimum height.
            EmptyView(
                modifier = Modifier.fillMaxWidth().height(300.dp)
            ) {
                PromotionCodeEmptyContent(model = model)
            }
        } else {
            // `applyInfo` is parsed on every recomposition of the sheet. The title is the
            // `columnValue` of the first entry whose `isBackfillSign` is 1. If there is no such
            // entry, the row shows "未命名".
            model.list.forEach {
                // 取申请信息中标记为回填的那一项
                val item = JSON.parseArray(it.applyInfo).toJavaList(ProjectSubmitFromItem::class.java)
                    .firstOrNull { item -> item.isBackfillSign == 1 }
                // Membership uses `contains`, so it depends on how `ProjectPromotionCode` defines
                // equality.
                val selected = selectedList.contains(it)
                VCenterRow(
                    modifier = Modifier.fillMaxWidth().let { modifier ->
                        if (selected) {
                            modifier.border(1.dp, theme.primaryColor, RoundedCornerShape(8.dp))
                        } else {
                            modifier
                        }
                    }.background(
                        if (selected) theme.backgroundColor else theme.surfaceColor.copy(
                            alpha = 0.5f
                        ), RoundedCornerShape(8.dp)
                    ).padding(16.dp).clickable(interactionSource = null, indication = null) {
                        // Tapping a row toggles it: it is removed if present and added if absent.
                        // The state list then triggers recomposition, which updates the border and
                        // colours.
                        if (selectedList.contains(it)) {
                            selectedList.remove(it)
                        } else {
                            selectedList.add(it)
                        }
                    }
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = item?.columnValue ?: "未命名",
                            color = if (selected) theme.primaryColor else theme.titleTextColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        VSpacer(8.dp)
                        // `createdTime` becomes epoch milliseconds and is shown in the device's
                        // time zone. If parsing returns null, 0L is used. On a UTC+8 device that
                        // shows as "1970年01月01日 08:00:00".
                        Text(
                            text = DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")
                                .format(
                                    LocalDateTime.ofInstant(
                                        Instant.ofEpochMilli(TimeTool.parseToTimestamp(it.createdTime) ?: 0L), ZoneId.systemDefault()
                                    )
                                ),
                            color = if (selected) theme.primaryColor.copy(
                                alpha = 0.5f
                            ) else theme.tipsTextColor,
                            fontSize = 12.sp,
                        )
                    }
                }
                VSpacer(16.dp)
            }
        }
    }
    VSpacer(16.dp)
    VCenterRow(modifier = Modifier.fillMaxWidth()) {
        // The selection count is shown only when there are codes to pick from.
        if (model.list.isNotEmpty()) {
            Text(
                text = "已选择: ${selectedList.size}", color = theme.tipsTextColor,
                fontSize = 12.sp
            )
        }
        // The default `HSpacer` sits between the count and the buttons.
        HSpacer()
        // Cancel drops the whole selection before dismissing the sheet.
        Button(
            text = "取消", color = theme.titleTextColor,
            containerColor = theme.backgroundColor, onClick = {
                selectedList.clear()
                onDismissRequest()
            }
        )
        HSpacer(8.dp)
        // Reset empties the selection but keeps the sheet open.
        Button(
            text = "恢复默认", color = theme.titleTextColor,
            containerColor = theme.backgroundColor, onClick = {
                selectedList.clear()
            }
        )
        HSpacer(8.dp)
        // `onSelected` receives `selectedList` itself, not a copy, and the list is cleared right
        // after. A caller that keeps the list must copy it first. Confirm does not dismiss the
        // sheet.
        Button(
            text = "确定", color = theme.primaryTextColor,
            containerColor = theme.primaryColor, onClick = {
                onSelected.invoke(selectedList)
                selectedList.clear()
            }
        )
    }
    VSpacer(16.dp)
}

// Action button of the bottom row: text in color on a containerColor background.
@Composable
private fun Button(text: String, color: Color, containerColor: Color, onClick: () -> Unit) =
    ThemeButton4(text, height = 35.dp, backgroundColor = containerColor, contentColor = color, onClick = onClick)
