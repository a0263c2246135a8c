/*
 * Shows the body text of a dialog that asks the user to confirm filling in contact details, which
 * subordinates will then be able to see.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder

@Composable
fun ColumnScope.dialogBodyComposable(theme: Theme) {
    // colorBuilder receives Color.Red and a phrase that also appears inside the full sentence,
    // which marks that phrase for red; the rest of the text uses theme.titleTextColor.
    Text(
        "填写我的联系方式即可授权下级查看对应的联系方式，下级可根据您填写的联系方式联系到您，请确认是否填写？ ".toAnnotatedStringBuilder().colorBuilder(
            Color.Red,
            "授权下级查看对应的联系方式"
        ).toAnnotatedString(),
        color = theme.titleTextColor,
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    )
}
