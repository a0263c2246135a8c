/*
 * Draws a camera icon and a red hint line as the prompt for uploading a PDF agreement; it is a
 * ColumnScope extension, so it must be called inside a Column.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonImage
import com.solmerio.android.promotion.R

@Composable
fun ColumnScope.PdfUploadPlaceholder() {
    // The icon is a fixed 36dp square and sits above the hint, because a Column lays out its
    // children in call order.
    CommonImage(R.mipmap.camera, Modifier.size(36.dp))
    // The 20M limit appears only in this hint text.
    Text(
        text = "上传PDF协议（文件大小不能超过20M）",
        color = Color(0xFFFF4345),
        fontSize = 11.sp
    )
}
