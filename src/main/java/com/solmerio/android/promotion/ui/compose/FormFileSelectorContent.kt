/*
 * Renders a form row for a file: the title on the left, then on the right the file's name, a
 * status text, or "请选择", then an arrow icon. Both filePath and stateText are states, so writes to
 * either one update the row on recomposition.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.belneno.common.getFileNameByPath
import com.solmerio.android.promotion.R

/**
 * 文件选择框内容
 */
class FormFileSelectorContent(
    private val title: String,
    private val filePath: MutableState<String?>,  // 完整的文件路径
    private val stateText: MutableState<String>,  // 状态文本
    private val theme: Theme
) {
    @Composable
    operator fun RowScope.invoke() {
        Text("$title:")
        HSpacer(8.dp)
        Spacer(modifier = Modifier.weight(1f))

        Text(
            filePath.value?.getFileNameByPath() ?: stateText.value.ifEmpty { "请选择" },
            color = if (filePath.value != null) theme.titleTextColor else theme.tipsTextColor
        )

        HSpacer(8.dp)
        CommonIcon(
            R.mipmap.right_arrow,
            modifier = Modifier.size(8.dp, 12.dp),
            colorFilter = theme.contentTextColor
        )
    }
}
