/*
 * Shows a placeholder for when there is no data: an image with a caption under it, stacked in a
 * horizontally centered column inside a full-size transparent box. The centered flag picks where
 * the column sits in that box. Callers can replace the caption slot; the default slot renders the
 * text parameter.
 */
package com.belneno.baseui.component

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.R

/**
 * 补充Empty操作
 * 无数据的时候展示
 * 自定义样式
 * @param modifier 外层Modifier
 * @param centered 是否居中展示
 * @param text 提示文字
 * @param imageRes  情感号图片
 * @param bottomContent  自定义底部
 */
@Composable
fun EmptyView(
    modifier: Modifier = Modifier,
    centered: Boolean = true,
    text: String = "暂无数据~",
    @DrawableRes imageRes: Int = R.mipmap.empty,
    bottomContent: @Composable (ColumnScope.() -> Unit) = {
        Text(
            text = text,
            Modifier.offset(y = (-20).dp),
            color = Color.Gray.copy(alpha = 0.75f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal
        )
    }
) {
    Box(modifier = modifier
        .fillMaxSize()
        .background(Color.Transparent), contentAlignment = Alignment.Center) {
        // The alignment set here overrides the box's Center content alignment: centered true gives
        // Center with 0dp top padding, false gives TopCenter pushed down by 50dp.
        HCenterColumns(
            modifier = Modifier.wrapContentSize().then(Modifier.align(if (centered) Alignment.Center else Alignment.TopCenter)).padding(top = if (centered) 0.dp else 50.dp) ,
        ) {
            //可自定义图片
            CommonImage(imageRes)
            // The default slot shifts its caption up 20dp toward the image; a custom slot replaces
            // it fully, so text is shown only if that slot uses it.
            bottomContent()
        }
    }

}
