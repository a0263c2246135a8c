/*
 * Renders the first item of the home page's lazy list. It is a full-width column with a
 * theme-colored surface that has rounded top corners. In order it shows the menu, the ad bar and a
 * notice row, separated by fixed vertical spacers. The page model and the notice model are passed
 * straight to Menu. The notice row's content comes from NoticeRowContent, drawn with the same
 * theme.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.viewmodel.HomePageModel
import com.solmerio.android.promotion.viewmodel.NoticeModel

class HomePageTopItem(
    private val theme: Theme,
    private val model: HomePageModel,
    private val noticeModel: NoticeModel
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // The -16dp offset moves the rounded surface up. The project and bottom items use the same
        // shift, so the items stay flush with one another.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = (-16).dp)
                .background(theme.surfaceColor, RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The spacer sizes (12dp, 5dp, 26dp) set the gaps above the menu, before the ad bar
            // and before the notice bar.
            VSpacer(12.dp)
            Menu(model, noticeModel)
            VSpacer(5.dp)
            AdBar()
            VSpacer(26.dp)
            NoticeBar()
        }
    }

    @Composable
    private fun ColumnScope.NoticeBar() {
        VCenterRow(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 5.dp),
            content = { with(NoticeRowContent(theme)) { invoke() } }
        )
    }
}
