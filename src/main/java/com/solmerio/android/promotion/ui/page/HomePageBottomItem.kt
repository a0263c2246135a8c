/*
 * Renders the footer item of the home page's lazy list. When model.hasMore is false it shows a
 * centered end-of-list text built from EndOfListText. In every case it then adds a 60dp spacer, so
 * the list keeps empty space below its last item.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.viewmodel.HomePageModel

class HomePageBottomItem(
    private val model: HomePageModel,
    private val theme: Theme
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // hasMore is read during composition, so the footer updates when the model reports
            // that no more items remain.
            if (!model.hasMore) {
                // The -16dp vertical offset matches the shift used by the top and project items,
                // so the footer stays aligned with them. Padding comes after the offset in the
                // chain.
                VCenterRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset(y = (-16).dp)
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.Center
                ) {
                    with(EndOfListText(theme)) { invoke() }
                }
            }
            // This spacer is outside the if, so the bottom gap is kept even while more items can
            // still load.
            VSpacer(60.dp)
        }
    }
}
