/*
 * Renders one row for picking several promotion codes: a select-all toggle, a count of the current
 * selection and a confirm button. The selection lives in a SnapshotStateList owned by the caller,
 * so every change made here recomposes anything that reads it. Confirming passes a copy of the
 * selection to onSelected and then calls onDismissRequest. The invoke operator extends RowScope,
 * so it must be called from inside a Row.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.project.ProjectPromotionCode
import com.solmerio.android.promotion.viewmodel.PromotionCodeModel

/**
 * Holds no state of its own; model.list is the full set of candidates and selectedList is the
 * caller's live selection.
 */
internal class PromotionCodeMultipleRowContent(
    private val model: PromotionCodeModel,
    private val selectedList: SnapshotStateList<ProjectPromotionCode>,
    private val theme: Theme,
    private val onSelected: (List<ProjectPromotionCode>) -> Unit,
    private val onDismissRequest: () -> Unit
) {

    @Composable
    operator fun RowScope.invoke() {

        // Selection is compared by size and by content. The non-empty check keeps an empty list from showing
        // as all selected, since zero equals zero.
        val allSelected = model.list.size == selectedList.size && selectedList.isNotEmpty() &&
            selectedList.containsAll(model.list)

        VCenterRow(
            modifier = Modifier
                .clickable(interactionSource = null, indication = null, onClick = {
                    if (allSelected) {
                        // When everything is already selected, a tap clears it, so 3 of 3 becomes
                        // 0.
                        selectedList.clear()
                    } else {
                        // A partial selection is replaced, not merged: 1 of 3 becomes exactly the
                        // 3 items of model.list in model order, with no duplicates.
                        selectedList.clear()
                        selectedList.addAll(model.list)
                    }
                })
        ) {
            // SelectAllRowContent is invoked inside this row's scope.
            with(SelectAllRowContent(allSelected, theme)) { invoke() }
        }

        HSpacer(size = 8.dp)

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "已选择${selectedList.size}条",
                color = theme.titleTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = "单次最多选择200条",
                color = theme.tipsTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        }

        // The weighted spacer pushes the button to the trailing edge, which is why invoke needs
        // RowScope.
        Spacer(modifier = Modifier.weight(1f))

        Box(modifier = Modifier.width(135.dp), contentAlignment = Alignment.TopStart) {
            ThemeButton(
                text = "确认选择",
                height = 50.dp,
            ) {
                // toList copies the selection, so later clear or addAll calls on the shared list
                // do not change what the callback received.
                onSelected(selectedList.toList())
                onDismissRequest()
            }
        }

    }
}
