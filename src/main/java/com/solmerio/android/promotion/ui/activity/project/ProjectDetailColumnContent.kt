/*
 * Fills the scaffold body of the project detail screen. It takes the scaffold's padding and
 * records the top inset in the model. It then stacks Top and Content in a column, padded at the
 * bottom by bottomPadding and painted with the theme background, followed by a fixed 60dp spacer.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.toDp

@Suppress("ktlint:standard:function-naming", "ktlint:standard:function-signature")
class ProjectDetailColumnContent(
    private val model: ProjectDetailModel,
    private val bottomPadding: Int,
    private val theme: Theme,
) : @Composable
    (ColumnScope, PaddingValues) -> Unit {
    @Composable
    override fun invoke(
        columnScope: ColumnScope,
        it: PaddingValues,
    ) {
        // This runs on every recomposition, so model.top follows inset changes, and other readers
        // of the model see the scaffold's top padding through it.
        model.top.value = it.calculateTopPadding()
        Column(
            modifier =
                Modifier
                    .padding(bottom = bottomPadding.toDp())
                    .background(theme.backgroundColor),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Top(model, it)
            Content(model)
        }
        VSpacer(60.dp)
    }
}
