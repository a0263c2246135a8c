/*
 * Lays out the share sheet's top bar inside the caller's Row: an 18sp semibold title, a flexible
 * spacer and a 16dp close icon tinted with the title color. Tapping the icon calls
 * onDismissRequest directly, with no ripple. The class holds nothing beyond the theme and that
 * callback, so closing the sheet is left to whoever supplies it.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

/**
 * 分享弹窗顶部标题栏
 */
internal class ShareSheetHeader(
    private val theme: Theme,
    private val onDismissRequest: () -> Unit
) {
    /**
     * 顶部栏内容
     * @receiver RowScope Row 行作用域
     */
    @Composable
    operator fun RowScope.invoke() {
        // 标题
        Text(
            text = "分享",
            color = theme.titleTextColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
        // With weight 1f the spacer takes all leftover width, which pins the title to the start
        // and the close icon to the end of the row.
        Spacer(modifier = Modifier.weight(1f))
        // 关闭按钮
        CommonIcon(
            resId = R.mipmap.close,
            modifier = Modifier
                .size(16.dp)
                .clickable(interactionSource = null, indication = null, onClick = onDismissRequest),
            tintColor = theme.titleTextColor
        )
    }
}
