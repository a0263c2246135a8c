/*
 * Wraps the project's tag chips in a vertically centred row that takes the parent row's leftover
 * width through weight(1f).
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.Theme

private class TopTagRow(
  private val model: ProjectDetailModel,
  private val theme: Theme
) {

  @Composable
  operator fun RowScope.invoke() {
    VCenterRow(
        modifier = Modifier.weight(1f)
    ) {
      // TopTagItems is a RowScope extension, so it is invoked with the inner row's scope to place
      // its chips there.
      with(TopTagItems(model = model, theme = theme)) { this@VCenterRow.invoke() }
    }
  }

}
