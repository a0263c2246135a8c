/*
 * Draws the copy-link share cell inside the caller's Column: a 50dp icon, an 8dp vertical gap and
 * a 12sp label in the theme's title color. The class keeps only the theme. Callers bring an
 * instance into scope with with(...) so its ColumnScope extensions can run in their column.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

/**
 * 复制链接分享项
 */
internal class ShareCopyLinkItem(
    private val theme: Theme
) {
    /**
     * 复制链接分享项内容
     * @receiver ColumnScope Column 列作用域
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // The 50dp size matches the WeChat and Moments cells, so the three columns in the share
        // row line up.
        CommonImage(
            resId = R.mipmap.copy_link,
            modifier = Modifier.size(50.dp)
        )
        VSpacer(8.dp)
        Text(
            text = "复制链接",
            color = theme.titleTextColor,
            fontSize = 12.sp
        )
    }

    /**
     * A second entry point that draws the same icon, gap and label. It passes the image through
     * the res parameter instead of resId.
     */
    @Composable
    fun ColumnScope.Content() {
        CommonImage(
            res = R.mipmap.copy_link,
            modifier = Modifier.size(50.dp)
        )
        VSpacer(8.dp)
        Text(
            text = "复制链接",
            fontSize = 12.sp,
            color = theme.titleTextColor,
        )
    }
}
