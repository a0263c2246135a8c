/*
 * Holds a singleton with one row-scoped lambda that draws a white 16 sp "登录" label, for use as
 * button content.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsLoginActivity1 {

  /**
   * The backticks keep the hyphen, so callers must write
   * ComposableSingletonsLoginActivity1.`lambda-1`.
   */
  @Suppress("ktlint:standard:backing-property-naming")
  val `lambda-1`: @Composable RowScope.() -> Unit = {
    Text(text = "登录", color = Color.White, fontSize = 16.sp)
  }
}
