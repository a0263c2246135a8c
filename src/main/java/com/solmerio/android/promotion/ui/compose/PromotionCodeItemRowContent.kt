/*
 * Lays out one selectable promotion-code entry inside a caller's Row. First comes a checkbox icon
 * whose image and tint follow the selected flag, then a column of text lines built from the
 * submitted item and the code. invoke is a RowScope extension because the column needs weight,
 * which exists only in a Row.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.project.ProjectPromotionCode
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem

class PromotionCodeItemRowContent(
    private val selected: Boolean,
    private val theme: Theme,
    private val item: ProjectSubmitFromItem?,
    private val code: ProjectPromotionCode,
) {
    @Composable
    fun RowScope.invoke() {
        // When selected, the checked image is drawn with the primary tint; otherwise the unchecked
        // image is drawn with the tips color.
        CommonIcon(
            if (selected) R.mipmap.check_box_selected else R.mipmap.check_box_unselected,
            modifier = Modifier.size(15.dp),
            tint = if (selected) theme.primaryColor else theme.tipsTextColor
        )
        HSpacer(8.dp)
        // Weight 1f gives the column all the row width left after the 15dp icon and 8dp gap.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // item is nullable and is read with safe calls, so a missing item does not throw here.
            Text(
                "${item?.columnName}：${item?.columnValue}",
                color = theme.contentTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal
            )
            VSpacer(4.dp)
            Text(
                "所属项目：${code.projectName}",
                color = theme.contentTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal
            )
            // The spacer is inside let, so a null auditRemark emits neither the gap nor the line,
            // and the time follows the project line directly.
            code.auditRemark?.let {
                VSpacer(4.dp)
                Text(
                    "备注：${code.auditRemark}",
                    color = theme.contentTextColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal
                )
            }
            VSpacer(4.dp)
            Text(
                "申请时间：${code.createdTime}",
                color = theme.contentTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }
}
