/*
 * Renders the closing row of a lazy list. It centres the end-of-list caption across the full
 * width, with 16dp padding on every side.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.Theme

/**
 * 列表末尾提示项
 * "—— 已经到底啦 ——" 居中显示
 */
internal class EndOfListItem(
    private val theme: Theme
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // A fresh EndOfListText built with the same theme draws the caption. with(...) brings its
        // RowScope extension invoke into reach inside the row's content lambda.
        VCenterRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Center,
            content = { with(EndOfListText(theme)) { invoke() } }
        )
    }

}
