/*
 * Holds three composable column-scoped lambdas with identical content: a 36 dp camera image
 * stacked above a small tinted label reading 点击上传. Each is a val on a singleton object, so it is
 * built once and the same instance is reused wherever it is passed.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonImage
import com.solmerio.android.promotion.R

@Suppress("UNUSED", "FunctionName", "RemoveRedundantQualifierName", "UnusedImport")
public object ComposableSingletonsAuthEnterpriseActivity {
  /**
   * Needs a ColumnScope receiver, so it can only run inside column-based content, where the image
   * and label stack vertically in call order.
   */
  internal val lambda1: @Composable ColumnScope.() -> Unit = {
    CommonImage(
      R.mipmap.camera,
      Modifier.size(36.dp),
    )
    Text(
      text = "点击上传",
      color = Color(0xFFFF4345),
      fontSize = 11.sp,
    )
  }

  /**
   * Same content as lambda1; a change to one does not reach the others, so the edit must be
   * repeated.
   */
  internal val lambda2: @Composable ColumnScope.() -> Unit = {
    CommonImage(
      R.mipmap.camera,
      Modifier.size(36.dp),
    )
    Text(
      text = "点击上传",
      color = Color(0xFFFF4345),
      fontSize = 11.sp,
    )
  }

  internal val lambda3: @Composable ColumnScope.() -> Unit = {
    CommonImage(
      R.mipmap.camera,
      Modifier.size(36.dp),
    )
    Text(
      text = "点击上传",
      color = Color(0xFFFF4345),
      fontSize = 11.sp,
    )
  }
}
