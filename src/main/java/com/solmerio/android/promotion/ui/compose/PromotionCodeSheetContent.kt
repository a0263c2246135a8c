/*
 * Builds the body of a bottom sheet for picking one promotion code: a title bar with a close icon,
 * a scrollable list built from model.list, and a confirm button. The chosen row is kept in the
 * caller's promotionIndex, where -1 means nothing is chosen. Tapping a row writes its index, and
 * recomposition then redraws every row's border and background from that value. Each row parses
 * its code's applyInfo JSON to find the backfill item and hands the drawing to
 * PromotionCodeItemContent.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alibaba.fastjson2.JSON
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.project.ProjectPromotionCode
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.viewmodel.PromotionCodeModel

/** 推广码选择底部弹窗内容，提供可滚动的推广码列表和选择按钮，列表为空时显示空状态提示 */
internal class PromotionCodeSheetContent(
    private val theme: Theme,
    private val onDismissRequest: () -> Unit,
    private val model: PromotionCodeModel,
    private val promotionIndex: MutableIntState,
    private val buttonTitle: String,
    private val onSelected: (ProjectPromotionCode) -> Unit
) {
    /**
     * Declared on ColumnScope, so the caller invokes it with with(instance) { invoke() } inside
     * the sheet's column.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = "领取素材-选择推广码",
                modifier = Modifier.align(Alignment.Center),
                color = theme.titleTextColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
            // The close icon is clickable with a null interaction source and null indication, so
            // it shows no ripple; its only action is onDismissRequest.
            CommonIcon(
                iconRes = R.mipmap.close,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(16.dp)
                    .clickable(interactionSource = null, indication = null, onClick = onDismissRequest),
                tint = theme.titleTextColor
            )
        }
        VSpacer(height = 16.dp)
        // The list area is at least 150dp tall, so the empty hint fits, and it scrolls once the
        // rows plus the button pass 600dp.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 150.dp, max = 600.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With no codes, only the empty hint is shown and the confirm button is not rendered,
            // so onSelected cannot be reached.
            if (model.list.isEmpty()) {
                HCenterColumns(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(150.dp)
                        .padding(top = 30.dp)
                ) {
                    PromotionCodeEmptyHint(
                        theme = theme,
                        model = model
                    )
                }
            } else {
                // 智能默认选中：如果只有1个，默认选中它
                if (model.list.size == 1) {
                    // Any composition with exactly one code overwrites the index; for example, -1
                    // becomes 0, which the button then accepts as a valid choice without a tap.
                    promotionIndex.value = 0
                }
                model.list.forEachIndexed { index, code ->
                    val json = JSON.parseArray(code.applyInfo)
                    val list = json.toJavaList(ProjectSubmitFromItem::class.java)
                    // Only the first item with isBackfillSign equal to 1 is kept; if none match,
                    // flag is null and is passed to the row as it is.
                    val flag = list.firstOrNull { it.isBackfillSign == 1 }
                    // Selection comes from the shared index; for example, index 2 marks only the
                    // third row.
                    val selected = promotionIndex.value == index
                    var rowModifier = Modifier.fillMaxWidth()
                    if (selected) {
                        // The border modifier comes before the background, so the 1dp outline is
                        // drawn over the rounded background at the row's outer edge. The padding
                        // then insets the content by 16dp.
                        rowModifier = rowModifier.border(
                            width = 1.dp,
                            color = theme.primaryColor,
                            shape = RoundedCornerShape(8.dp)
                        )
                    }
                    rowModifier = rowModifier
                        .background(
                            color = if (selected) theme.backgroundColor else {
                                // Unselected rows use the surface color at half alpha, while the
                                // selected row uses the theme background.
                                theme.surfaceColor.copy(alpha = 0.5f)
                            },
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(16.dp)
                    VCenterRow(
                        modifier = rowModifier.clickable(interactionSource = null, indication = null) {
                            // Writing the shared index recomposes the list, moving the border and
                            // background highlight to this row.
                            promotionIndex.value = index
                        }
                    ) {
                        // A new PromotionCodeItemContent is built for every row, and its RowScope
                        // invoke runs in VCenterRow's content scope.
                        with(
                            PromotionCodeItemContent(
                                selected = selected,
                                theme = theme,
                                flag = flag,
                                code = code
                            )
                        ) {
                            invoke()
                        }
                    }
                    VSpacer(height = 16.dp)
                }
                VSpacer(height = 16.dp)
                ThemeButton(
                    text = buttonTitle,
                    height = 50.dp,
                    onClick = {
                        if (promotionIndex.value == -1) {
                            // An index of -1 means nothing has been picked: the toast asks for a
                            // choice, and the sheet stays open.
                            showToast("请选择推广码")
                        } else {
                            // The selected code goes to onSelected before onDismissRequest, so the
                            // caller receives the choice before the sheet closes.
                            onSelected(model.list[promotionIndex.value])
                            onDismissRequest()
                        }
                    }
                )
                // A bottom spacer keeps the button off the sheet's lower edge when the list is
                // scrolled to the end.
                VSpacer(height = 16.dp)
            }
        }
    }
}
