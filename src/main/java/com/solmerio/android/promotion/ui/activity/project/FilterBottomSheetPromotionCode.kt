/*
 * Draws one row of a promotion-code filter bottom sheet. It shows a fixed label at the start, then
 * the selected code's back-fill column name and value when a code is chosen, and a right arrow at
 * the end. The row reads the shared selectedPromotionCode state, so it redraws whenever that state
 * changes.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.project.ProjectPromotionCode

class FilterBottomSheetPromotionCode(
    val theme: Theme,
    val selectedPromotionCode: MutableState<ProjectPromotionCode?>
) {


    /**
     * The RowScope receiver is needed for Modifier.weight, so this can only be invoked inside a
     * Row.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = "选择推广码",
            color = theme.tipsTextColor.copy(alpha = 0.7f),
            fontSize = 12.sp
        )
        // The spacer takes all leftover width, which pushes the selection text and arrow to the
        // row's end.
        Spacer(modifier = Modifier.weight(1f))
        // Reading value here subscribes the row to the state, so the selection text appears or
        // disappears as it changes.
        if (selectedPromotionCode.value != null) {
            val backFileItem = selectedPromotionCode.getBackFillSignItem()
            Text(
                text = "${backFileItem?.columnName}：${backFileItem?.columnValue}",
                color = theme.primaryColor.copy(alpha = 0.7f),
                fontSize = 12.sp
            )
        }
        CommonIcon(
            res = R.mipmap.right_arrow,
            modifier = Modifier.size(12.dp),
            tint = theme.tipsTextColor.copy(alpha = 0.7f)
        )
    }

}
