/*
 * Renders the project list heading as one lazy list item: a spacer, then a padded row that hands
 * its contents to ProjectListHeader.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme

internal class ProjectListItem(
    private val theme: Theme
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // The spacer comes before the padded row, so its 8dp adds to the row's 16dp top padding
        // above the heading.
        VSpacer(8.dp)
        // 项目列表标题 + 全部跳转
        VCenterRow(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp),
            content = { with(ProjectListHeader(theme)) { invoke() } }
        )
    }

}
