/*
 * Writes the ID card label inside a Row: the activity's shared ContentText style for the caption,
 * followed by a smaller note in the tips colour stating the 18 to 60 age limit.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.belneno.baseui.theme.Theme

@Composable
fun RowScope.IdCardNoteText(activity: AuthEnterpriseActivity, theme: Theme) {
    activity.ContentText(content = "身份证照片")
    Text(
        text = "（限制年龄18-60岁）",
        color = theme.tipsTextColor,
        fontSize = 13.sp
    )
}
