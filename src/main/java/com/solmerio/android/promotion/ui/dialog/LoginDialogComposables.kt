/*
 * Defines the login dialog's title slot as one semibold 18sp line of text in the theme's title
 * color.
 */
package com.solmerio.android.promotion.ui.dialog

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.Theme

/**
 * The color is read from the theme's current value each time this composes.
 */
val loginDialogTitleLambda: @Composable ColumnScope.() -> Unit = {

    Text(
        text = "更多精彩，请登录后体验",
        color = Theme.theme.value.titleTextColor,
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
