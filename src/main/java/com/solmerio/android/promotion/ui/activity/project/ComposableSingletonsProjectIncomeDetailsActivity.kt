/*
 * Holds two shared composable lambdas: one shows UI for an income details model, the other an
 * EmptyView item.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.EmptyView

object ComposableSingletonsProjectIncomeDetailsActivity {
  /**
   * Builds a new ProjectIncomeDetailsModel with its default arguments each time this lambda runs.
   */
  internal val incomeDetailsUi: @Composable () -> Unit = {
    UI(ProjectIncomeDetailsModel())
  }

  /**
   * Its receiver is LazyItemScope, so it can only serve as the body of a lazy list item, fixed at
   * 350 dp.
   */
  internal val emptyItem: @Composable LazyItemScope.() -> Unit = {
    EmptyView(
      Modifier
        .fillMaxWidth()
        .height(350.dp),
    )
  }
}
