/*
 * Holds two internal composable slots: an empty one that draws nothing, and one that shows an
 * indeterminate spinner centered in all the available space.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal val imageViewerFailedContent = @Composable { }

internal val imageViewerLoadingContent = @Composable {
    // fillMaxSize makes the Box fill its parent, so Center puts the spinner in the middle of that
    // area.
    Box(
        modifier = Modifier.Companion.fillMaxSize(),
        contentAlignment = Alignment.Companion.Center,
    ) {
        CircularProgressIndicator()
    }
}
