package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme

internal class TopTagItems(
  private val model: ProjectDetailModel,
  private val theme: Theme
) {

  @Composable
  operator fun RowScope.invoke() {
    // Tags are split on bare commas with no trimming, so spaces around commas stay in the chip
    // text, while empty parts are skipped.
    model.project.value?.tags?.split(",")?.filter { it.isNotEmpty() }?.forEach { keyword ->
      Text(
          text = keyword, modifier = Modifier
          .background(theme.backgroundColor.copy(alpha = 0.2f), RoundedCornerShape(4.dp))
          .padding(horizontal = 6.dp, vertical = 0.dp), color = theme.backgroundColor, fontSize = 10.sp, lineHeight = 18.sp
      )
      // The spacer follows every tag, including the last, leaving a trailing 6dp gap.
      HSpacer(6.dp)
    }
  }

}
