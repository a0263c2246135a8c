/*
 * Holds two shared composable lambdas: an empty-state view that fills the width at 600 dp tall,
 * and a 15 dp vertical gap that can serve as a lazy-list item.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.EmptyView
import com.belneno.baseui.component.VSpacer

internal object ComposableSingletonsCollectRecordsActivity {
	val emptyContent: @Composable () -> Unit = {
		EmptyView(Modifier
			.fillMaxWidth()
			.height(600.dp))
	}

	val topSpacer: @Composable LazyItemScope.() -> Unit = {
		VSpacer(15.dp)
	}
}
