/*
 * Provides one shared row-scoped label that renders white 16 sp text reading 重置密码.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Suppress("UNUSED", "FunctionName", "RemoveRedundantQualifierName", "UnusedImport")
public object ComposableSingletonsRestPasswordActivity {
  /**
   * Requires a RowScope receiver, so callers must invoke it from Row-based content.
   */
  internal val lambda1: @Composable RowScope.() -> Unit = {
    Text(
      text = "重置密码",
      color = Color.White,
      fontSize = 16.sp,
    )
  }
}
