/*
 * Builds a modal filter sheet for backfill records, where the user picks a review status, a date
 * range and a promotion code, then confirms them back to the caller. Edits are held in local
 * Compose state, seeded from the `init*` parameters, and are reported only when the confirm button
 * is tapped; plain dismissal drops them. The date fields and the promotion code field each open a
 * nested bottom sheet, shown while its boolean flag is true. A shared extension parses the chosen
 * promotion code's `applyInfo` JSON to decide how that code is labelled.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowOverflow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.alibaba.fastjson2.JSON
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.entity.project.ProjectPromotionCode
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem
import com.solmerio.android.promotion.enums.BackfillStatus
import com.solmerio.android.promotion.ui.compose.PromotionCodeBottomSheet
import com.solmerio.android.promotion.ui.compose.SelectorDateBottomSheet

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Returns the first `ProjectSubmitFromItem` with `isBackfillSign == 1` from the JSON array in
 * `applyInfo`, or null when no element matches. Any exception thrown during parsing or conversion
 * is caught by `runCatching`, so a null or malformed `applyInfo` also yields null rather than
 * crashing the composable.
 */
internal fun MutableState<ProjectPromotionCode?>.getBackFillSignItem(): ProjectSubmitFromItem? {
    return kotlin.runCatching {
        JSON.parseArray(value?.applyInfo).toJavaList(ProjectSubmitFromItem::class.java)
            .firstOrNull { it.isBackfillSign == 1 }
    }.getOrNull()
}

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
internal fun FilterBottomSheet(
    title: String,
    projectId: String,
    onSelected: (status: Int?, beginTime: LocalDateTime?, endTime: LocalDateTime?, promotion: ProjectPromotionCode?) -> Unit,
    initStatus: Int? = null,
    initStartTime: LocalDateTime? = null,
    initEndTime: LocalDateTime? = null,
    initPromotionCode: ProjectPromotionCode? = null,
    onDismissRequest: () -> Unit,
) {
    // Pairs a chip label with the status code it filters on; a null code is the entry that matches
    // when no status is set.
    data class StatusItem(val name: String, val code: Int?)

    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val theme = LocalTheme.current
    // These hold the in-sheet edits and start out null, so the first frame shows empty fields
    // until the effect below copies in the initial values.
    val startTime = remember { mutableStateOf<LocalDateTime?>(null) }
    val endTime = remember { mutableStateOf<LocalDateTime?>(null) }
    val status = remember { mutableStateOf<Int?>(null) }
    val selectedPromotionCode = remember { mutableStateOf<ProjectPromotionCode?>(null) }
    // Each flag controls one nested picker sheet; a picker sets its flag back to false from its
    // own dismiss callback.
    val showStartTime = remember { mutableStateOf(false) }
    val showEndTime = remember { mutableStateOf(false) }
    val showPromotionCode = remember { mutableStateOf(false) }

    // Rebuilt on every recomposition; its order is the order the chips appear in.
    val statusList = arrayListOf(
        StatusItem("全部", null),
        StatusItem("审核中", BackfillStatus.WAIT.code),
        StatusItem("已通过", BackfillStatus.SUCCESS.code),
        StatusItem("未通过", BackfillStatus.FAIL.code)
    )
    // Keyed on all four initial values, so it re-seeds the local state whenever the parent passes
    // different values, overwriting any unconfirmed edits.
    LaunchedEffect(initStartTime, initEndTime, initStatus, initPromotionCode) {
        startTime.value = initStartTime
        endTime.value = initEndTime
        status.value = initStatus
        selectedPromotionCode.value = initPromotionCode
    }
    // Dismissing by swipe or scrim calls only `onDismissRequest`, so the caller's filter stays
    // unchanged.
    ModalBottomSheet(
        onDismissRequest = { onDismissRequest() },
        sheetState = sheetState,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {},
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        ) {
            VCenterRow(modifier = Modifier.fillMaxWidth()) {
                Text(text = title, color = theme.contentTextColor)
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = null,
                    tint = theme.contentTextColor,
                    modifier = Modifier.clickable {
                        onDismissRequest()
                    }
                )
            }
            Text(
                text = "审核状态",
                color = theme.contentTextColor
            )
            VSpacer(height = 16.dp)
            // With four statuses and at most three per row, the chips wrap into a row of three and
            // a row of one.
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                maxItemsInEachRow = 3,
                overflow = FlowRowOverflow.Visible
            ) {
                statusList.forEach {
                    // Selection is plain equality on the code, so a null `status` highlights the
                    // entry whose code is null.
                    val isSelected = status.value == it.code
                    Text(
                        text = it.name, color = if (isSelected) {
                            theme.primaryColor
                        } else {
                            theme.contentTextColor
                        }, style = MaterialTheme.typography.bodyMedium, modifier = Modifier
                            .background(
                                if (isSelected) {
                                    theme.lightPrimaryColor
                                } else {
                                    theme.surfaceColor
                                }, shape = RoundedCornerShape(8.dp)
                            )
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                            .clickable {
                                // Writing the state triggers recomposition, which moves the
                                // highlight to the tapped chip.
                                status.value = it.code
                            })
                }
            }
            VSpacer(height = 16.dp)
            Text(text = "时间范围", color = theme.contentTextColor)
            VSpacer(height = 16.dp)
            VCenterRow(modifier = Modifier.fillMaxWidth()) {
                // Both date boxes use `weight(1f)`, so after the dash takes its width, the rest is
                // split equally between them.
                Row {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .background(
                                theme.surfaceColor, shape = RoundedCornerShape(8.dp)
                            )
                            .clip(shape = RoundedCornerShape(8.dp))
                            .clickable {
                                showStartTime.value = true
                            }
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                    ) {
                        // Shows only the date part in ISO form (year-month-day); the time of day
                        // set by the picker callbacks is not displayed.
                        Text(
                            text = startTime.value?.format(DateTimeFormatter.ISO_LOCAL_DATE)
                                ?: "开始时间",
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                    Text(
                        text = "-",
                        modifier = Modifier.padding(horizontal = 2.dp),
                        color = theme.contentTextColor
                    )
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .background(
                                theme.surfaceColor, shape = RoundedCornerShape(8.dp)
                            )
                            .clip(shape = RoundedCornerShape(8.dp))
                            .clickable {
                                showEndTime.value = true
                            }
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                    ) {
                        Text(
                            text = endTime.value?.format(DateTimeFormatter.ISO_LOCAL_DATE) ?: "结束时间",
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
            VSpacer(height = 16.dp)
            Text(text = "推广码", color = theme.contentTextColor)
            VSpacer(height = 16.dp)
            // Tapping the row opens the promotion code picker, but the text inside has its own
            // click handler that clears the selection instead.
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        theme.surfaceColor, shape = RoundedCornerShape(8.dp)
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .clickable {
                        showPromotionCode.value = true
                    },
            ) {
                // A code whose `applyInfo` contains a backfill-sign item is labelled by that
                // item's column name and value; otherwise the code's own `promotionCode` is shown.
                // The JSON is parsed again for the text below, so each recomposition parses it
                // twice.
                if (selectedPromotionCode.getBackFillSignItem() != null) {
                    Text(
                        text = selectedPromotionCode.getBackFillSignItem()?.let { "${it.columnName}：${it.columnValue}" }
                            ?: "改推广码",
                        modifier = Modifier.clickable {
                            selectedPromotionCode.value = null
                        },
                        color = if (selectedPromotionCode.value == null) {
                            theme.descrColor
                        } else {
                            theme.contentTextColor
                        }
                    )
                } else {
                    // Falls back to the placeholder and the description colour when no code is
                    // selected.
                    Text(
                        text = selectedPromotionCode.value?.promotionCode ?: "推广码",
                        modifier = Modifier.clickable {
                            selectedPromotionCode.value = null
                        },
                        color = if (selectedPromotionCode.value == null) {
                            theme.descrColor
                        } else {
                            theme.contentTextColor
                        }
                    )
                }
            }
            VSpacer(height = 32.dp)
            VCenterRow(modifier = Modifier
                .fillMaxWidth()
                .height(45.dp)) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .background(theme.primaryColor, shape = RoundedCornerShape(8.dp))
                        .clickable {
                            // Sends the current local state exactly as it stands, with nulls
                            // meaning no filter for that field, and then closes the sheet.
                            onSelected(status.value, startTime.value, endTime.value, selectedPromotionCode.value)
                            onDismissRequest()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = "确定", color = theme.backgroundColor)
                }
            }
            VSpacer(height = 16.dp)
        }
        // Each nested sheet is composed inside this sheet's content and only while its flag is
        // true.
        if (showStartTime.value) {
            // The picker opens at the current start time, or with null if none is set.
            SelectorDateBottomSheet(
                time = startTime.value,
                onSelected = {
                    // Start of the selected day
                    startTime.value = it?.withHour(0)?.withMinute(0)?.withSecond(0)
                },
                onDismissRequest = {
                    showStartTime.value = false
                }
            )
        }
        if (showEndTime.value) {
            // The picker opens at the current end time, or with null if none is set.
            SelectorDateBottomSheet(
                time = endTime.value,
                onSelected = {
                    // End of the selected day
                    endTime.value = it?.withHour(23)?.withMinute(59)?.withSecond(59)
                },
                onDismissRequest = {
                    showEndTime.value = false
                }
            )
        }
        // `projectId` is passed straight to the picker; the chosen code replaces the current
        // selection, and closing the picker leaves the selection as it is.
        if (showPromotionCode.value) {
            PromotionCodeBottomSheet(projectId,
                onSelected = {
                    selectedPromotionCode.value = it
                },
                onDismissRequest = {
                    showPromotionCode.value = false
                }
            )
        }
    }
}
