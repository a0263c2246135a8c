/*
 * Renders one row of a team data tab's lazy list. The extension TeamDataPageList wraps its
 * arguments in a private TeamDataItemContent and calls invoke, which reads the row's entry from
 * the view model and draws it. Page 0 uses SubordinateItem, page 1 uses SecondaryItem, and every
 * row ends with a separator strip.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.ui.compose.SecondaryItem
import com.solmerio.android.promotion.viewmodel.TeamDataListViewModel

private class TeamDataItemContent(
    private val itemModel: TeamDataListViewModel,
    private val theme: Theme,
    private val pageIndex: Int
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The caller must pass an index within the bounds of teamDataList.
        val teamData = itemModel.teamDataList[index]
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(theme.backgroundColor),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A pageIndex other than 0 or 1 matches no branch, so the row shows only the spacer
            // below.
            when (pageIndex) {
                0 -> {
                    SubordinateItem(teamData)
                }

                1 -> {
                    SecondaryItem(teamData)
                }
            }
            // This 13 dp full-width strip in the surface colour separates this row from the next
            // one.
            Spacer(
                modifier = Modifier
                    .height(13.dp)
                    .fillMaxWidth()
                    .background(theme.surfaceColor)
            )
        }

    }
}

/**
 * Row [index] of a team data tab's list.
 */
@Composable
internal fun LazyItemScope.TeamDataPageList(
    viewModel: TeamDataListViewModel,
    theme: Theme,
    pageIndex: Int,
    index: Int,
) = TeamDataItemContent(viewModel, theme, pageIndex).invoke(this, index)
