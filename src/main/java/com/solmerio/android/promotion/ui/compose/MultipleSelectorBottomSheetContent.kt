/*
 * Builds a bottom-sheet body for picking several options: a title row, optional HTML tips, a flow
 * of option chips and an action row, stacked top to bottom in a padded column. The same `selected`
 * state list goes to both the chips and the actions, so the actions work on whatever the chips
 * leave in it. `onSelected` and `onDismissRequest` are passed through and never called here.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowOverflow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.HtmlFragmentView
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.js.JS
import com.solmerio.android.promotion.utils.Utils

@Composable
@OptIn(ExperimentalLayoutApi::class)
internal fun ColumnScope.MultipleSelectorBottomSheetContent(
    tips: String?,
    theme: Theme,
    title: String,
    onDismissRequest: () -> Unit,
    texts: List<String>,
    selected: SnapshotStateList<Int>,
    maxSelected: Int,
    onSelected: (List<Int>) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        VCenterRow(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The title content is built from the theme, title and dismiss callback, then invoked
            // within the row.
            with(MultipleSelectorTitleRowContent(theme, title, onDismissRequest)) { invoke() }
        }
        VSpacer(16.dp)
        // Tips are shown only when non-null, so an empty string still creates the HTML view and
        // its trailing spacer.
        if (tips != null) {
            // The view gets a default font size of 13 and the theme's content text color. A link
            // click with a non-null `clientTo` goes to `Utils.toActivity`, and the handler returns
            // true either way.
            HtmlFragmentView(
                html = tips,
                modifier = Modifier,
                js = JS(getActivity()),
                onFontSize = {
                    it.setDefaultFontSize(13)
                },
                contentColor = theme.contentTextColor,
                onPageFinished = { _, _ -> },
                onClickLink = { _, clientTo ->
                    clientTo?.let { Utils.toActivity(it) }
                    true
                },
            )
            VSpacer(16.dp)
        }
        // At most three chips share a row, so seven texts form rows of 3, 3 and 1. Visible
        // overflow lets every row show instead of cutting any off.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            maxItemsInEachRow = 3,
            overflow = FlowRowOverflow.Visible,
        ) {
            // `maxSelected` is passed to the chips along with the shared `selected` list.
            MultipleSelectorChips(texts, selected, theme, maxSelected)
        }

        VSpacer(16.dp)

        VCenterRow(modifier = Modifier
            .fillMaxWidth()
            .height(45.dp)) {
            // The actions receive the same `selected` list, plus `onSelected` and the dismiss
            // callback.
            MultipleSelectorActions(theme, onSelected, onDismissRequest, selected)
        }
        VSpacer(16.dp)
    }
}
