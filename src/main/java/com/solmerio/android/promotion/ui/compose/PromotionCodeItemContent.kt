/*
 * Draws one promotion code row inside a caller-supplied RowScope: a check-box icon, an 8dp gap,
 * then a column of text lines. Each instance holds fixed values for selection, theme, backfill
 * item and code, so the sheet builds a new one for every row on every composition. It then calls
 * invoke through with(...) inside a row's content lambda. The column takes weight 1f, so it fills
 * whatever width remains after the 15dp icon and the gap.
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

/** 推广码子项内容，显示选中状态、回填字段、项目名称、备注及申请时间等 */
internal class PromotionCodeItemContent(
    private val selected: Boolean,
    private val theme: Theme,
    private val flag: ProjectSubmitFromItem?,
    private val code: ProjectPromotionCode
) {
    /**
     * Declared on RowScope so that Modifier.weight is available to the column; it can only be
     * called from inside a Row-style content lambda.
     */
    @Composable
    operator fun RowScope.invoke() {
        // The same selected flag chooses both the icon resource and its tint below, so the icon
        // and its color always switch together.
        val iconRes = if (selected) {
            R.mipmap.check_box_selected
        } else {
            R.mipmap.check_box_unselected
        }
        CommonIcon(
            iconRes = iconRes,
            modifier = Modifier.size(15.dp),
            tint = if (selected) theme.primaryColor else theme.tipsTextColor
        )
        HSpacer(width = 8.dp)
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The first line joins the backfill item's column name and value with a full-width
            // colon; flag is the first apply-info entry whose isBackfillSign is 1, found by the
            // sheet.
            Text(
                text = "${flag?.columnName}：${flag?.columnValue}",
                color = theme.contentTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal
            )
            VSpacer(height = 4.dp)
            Text(
                text = "所属项目：${code.projectName}",
                color = theme.contentTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal
            )
            // The remark line and its 4dp spacer are emitted only when auditRemark is non-null, so
            // a missing remark leaves no empty gap in the column.
            code.auditRemark?.let {
                VSpacer(height = 4.dp)
                Text(
                    text = "备注：${code.auditRemark}",
                    color = theme.contentTextColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal
                )
            }
            // The application time is always the last line, shown as given with no formatting
            // applied.
            VSpacer(height = 4.dp)
            Text(
                text = "申请时间：${code.createdTime}",
                color = theme.contentTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }
}
