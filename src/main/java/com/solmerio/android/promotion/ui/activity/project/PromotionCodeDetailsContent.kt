/*
 * Renders the details of one promotion-code application as a flat run of Text and spacer
 * composables, with no layout of its own, so the caller's column or row arranges them. The order
 * is: a tinted status badge, an optional submitted field, the project name, an optional code and
 * remark, and the application time. All plain rows inherit a 12sp text style from the provider.
 * The badge sets its own 14sp size, which overrides that style.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.darken
import com.solmerio.android.promotion.entity.project.ProjectApplyLog
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem
import com.solmerio.android.promotion.enums.ApplyStatus

@Composable
fun PromotionCodeDetailsContent(
    status: ApplyStatus,
    theme: Theme,
    submitFromItem: ProjectSubmitFromItem?,
    applyLog: ProjectApplyLog,
    pwdCode: String?,
    remark: String?,
    time: String
) = CompositionLocalProvider(LocalTextStyle provides TextStyle.Default.copy(fontSize = 12.sp)) {
    // The status picks one colour that is used for both the badge text and its background. RISK
    // uses the warning colour darkened by 0.2f so it stands apart from WAIT. Any status not listed
    // falls back to the primary colour.
    val color = when (status) {
        ApplyStatus.PASS -> theme.successColor
        ApplyStatus.FAILED -> theme.errorColor
        ApplyStatus.WAIT -> theme.warningColor
        ApplyStatus.RISK -> theme.warningColor.darken(0.2f)
        ApplyStatus.STOP, ApplyStatus.INVALID -> theme.contentTextColor
        else -> theme.primaryColor
    }
    // The badge background is the same colour at 10% alpha, drawn in a rounded shape. The padding
    // is applied after the background, so it falls inside the tinted area.
    Text(
        status.displayName, modifier = Modifier.background(
            color.copy(alpha = 0.1f), RoundedCornerShape(8.dp)
        ).padding(horizontal = 10.dp, vertical = 2.dp), color = color, fontSize = 14.sp,
        fontStyle = FontStyle.Italic, fontWeight = FontWeight.Medium
    )
    VSpacer(14.dp)
    // The trailing spacer sits inside the let, so a null item leaves no extra 14dp gap above the
    // project row.
    submitFromItem?.let {
        Text("${it.columnName}：${it.columnValue}")
        VSpacer(14.dp)
    }
    Text("所属项目：${applyLog.projectName}")
    // Optional rows put their spacer before the text, so a null value adds neither a gap nor a
    // row.
    pwdCode?.let {
        VSpacer(14.dp)
        Text("口令码：${it}")
    }
    remark?.let {
        VSpacer(14.dp)
        Text("备注：${it}")
    }
    VSpacer(14.dp)
    Text("申请时间：${time}")
}
