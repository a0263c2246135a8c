/*
 * Wraps an expandable item's body in a full-width column with 8 dp top padding, stacking children
 * from the top and aligning them to the start, for use inside an AnimatedVisibility scope.
 */
package com.belneno.baseui.component

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ThemeExpandableItemColumnContent(
    private val content: @Composable () -> Unit
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The content lambda runs inside this column, so its children stack vertically below
            // the 8 dp gap.
            content()
        }
    }
}
