/*
 * Draws the header for the project subsidy column: a 12sp caption in the theme's tips color, a 2dp
 * gap and a 12dp icon. Content is a RowScope extension, so it emits into the caller's Row.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

/**
 * Describe: 项目补贴一栏
 */
class ProjectSubsidyTitle(private val theme: Theme) {

    @Composable
    fun RowScope.Content() {
        Text(
            text = "项目补贴(元)",
            color = theme.tipsTextColor,
            fontSize = 12.sp
        )
        // This is the only spacer between caption and icon across the two title classes.
        HSpacer(2.dp)
        CommonImage(
            R.mipmap.what,
            Modifier.size(12.dp)
        )
    }
}
