/*
 * Shows the project name in semibold 18sp text. A status label follows, after a 6dp gap, only when
 * the status is 3 or 4.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.ui.compose.StatusLabel

private class TopTitleItems(
  private val model: ProjectDetailModel,
  private val theme: Theme
) {

  @Composable
  operator fun RowScope.invoke() {
    // A missing project shows an empty name instead of failing.
    Text(
        text = model.project.value?.projectName ?: "",
        color = theme.backgroundColor,
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
    )
    // The status is read once into a local, so the check and the label use the same value.
    val status = model.project.value?.status
    if (status == 3 || status == 4) {
      HSpacer(6.dp)
      // The ?: 0 fallback never applies here, because status is 3 or 4 in this branch.
      StatusLabel(status = status ?: 0)
    }
  }

}
