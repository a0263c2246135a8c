/*
 * Renders one project entry of the home page's lazy list. It looks up the entry by position in
 * model.list and passes it to ProjectItem inside a padded column.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solmerio.android.promotion.ui.compose.ProjectItem
import com.solmerio.android.promotion.viewmodel.HomePageModel

class HomePageProjectItem(
    private val model: HomePageModel
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The -16dp offset matches the top item's shift, so cards follow its rounded surface
        // without a gap.
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .offset(y = (-16).dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ProjectItem(model.list[index])
        }
    }
}
