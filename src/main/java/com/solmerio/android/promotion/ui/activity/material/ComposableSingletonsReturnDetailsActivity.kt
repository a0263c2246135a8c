/*
 * Provides two shared composable lambdas: an empty-state view that fills the width at 600 dp tall,
 * and a content lambda that draws nothing.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.EmptyView

internal object ComposableSingletonsReturnDetailsActivity {
	val emptyContent: @Composable () -> Unit = {
		EmptyView(Modifier
			.fillMaxWidth()
			.height(600.dp))
	}

	val blankContent: @Composable () -> Unit = {}
}
