/*
 * Shows one application log entry as a Compose block: an italic status badge colored by
 * ApplyStatus, then an optional form field, the project name, an optional password code, an
 * optional remark and the application time. Every value comes in through the constructor, and
 * Content only reads it and keeps no state. The lines below the badge are separated by 14dp
 * spacers.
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

class ApplyLogContent(
    val status: ApplyStatus,
    val theme: Theme,
    val flag: ProjectSubmitFromItem?,
    val item: ProjectApplyLog,
    val pwdCode: String?,
    val remark: String?,
    val time: String
) {
    @Composable
    fun Content() {
        // Makes 12sp the default text style for the plain lines below, while the badge sets its
        // own 14sp size.
        CompositionLocalProvider(
            LocalTextStyle provides TextStyle.Default.copy(fontSize = 12.sp),
        ) {
            val text = status.displayName
            // The text color is chosen per status from the theme: RISK uses warningColor passed
            // through darken(0.2f), and any status not listed falls back to primaryColor.
            val textColor = when (status) {
                ApplyStatus.PASS -> theme.successColor
                ApplyStatus.FAILED -> theme.errorColor
                ApplyStatus.WAIT -> theme.warningColor
                ApplyStatus.RISK -> theme.warningColor.darken(0.2f)
                ApplyStatus.STOP, ApplyStatus.INVALID -> theme.contentTextColor
                else -> theme.primaryColor
            }
            // The background uses the same color as the text at 10% alpha, so a PASS badge shows
            // successColor text on a faint successColor fill.
            val backgroundColor = when (status) {
                ApplyStatus.PASS -> theme.successColor.copy(alpha = 0.1f)
                ApplyStatus.FAILED -> theme.errorColor.copy(alpha = 0.1f)
                ApplyStatus.WAIT -> theme.warningColor.copy(alpha = 0.1f)
                ApplyStatus.RISK -> theme.warningColor.darken(0.2f).copy(alpha = 0.1f)
                ApplyStatus.STOP, ApplyStatus.INVALID -> theme.contentTextColor.copy(alpha = 0.1f)
                else -> theme.primaryColor.copy(alpha = 0.1f)
            }
            Text(
                modifier = Modifier
                    .background(
                        color = backgroundColor,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(horizontal = 10.dp, vertical = 2.dp),
                text = text,
                color = textColor,
                fontSize = 14.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Medium
            )
            VSpacer(14.dp)
            // A null flag, pwdCode or remark drops both its line and its spacer. The flag line
            // puts its spacer after the text, and the later optional lines put theirs before, so
            // consecutive lines keep one 14dp gap.
            flag?.let {
                Text(text = "${it.columnName}：${it.columnValue}")
                VSpacer(14.dp)
            }
            Text(text = "所属项目：${item.projectName}")
            pwdCode?.let {
                VSpacer(14.dp)
                Text(text = "口令码：${it}")
            }
            remark?.let {
                VSpacer(14.dp)
                Text(text = "备注：${remark}")
            }
            VSpacer(14.dp)
            Text(text = "申请时间：$time")
        }
    }
}
