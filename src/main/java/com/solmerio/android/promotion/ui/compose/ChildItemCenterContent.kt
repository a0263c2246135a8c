/*
 * Holds a composable lambda with a RowScope receiver, and Content runs it inside whichever Row is
 * calling it.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 *
 ****** 孩子列表中间部分内容 ******
 *
 */
internal class ChildItemCenterContent(
    private val centerContent: @Composable RowScope.() -> Unit
) {

    @Composable
    fun RowScope.Content() {
        centerContent()
    }
}
