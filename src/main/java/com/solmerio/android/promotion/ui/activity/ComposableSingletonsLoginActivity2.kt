/*
 * Holds a singleton with one row-scoped lambda that draws a white 16 sp "登录" label, the same as in
 * ComposableSingletonsLoginActivity1.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsLoginActivity2 {

  /**
   * This is a separate object, so editing this label leaves ComposableSingletonsLoginActivity1
   * unchanged.
   */
  @Suppress("ktlint:standard:backing-property-naming")
  val `lambda-2`: @Composable RowScope.() -> Unit = {
    Text(text = "登录", color = Color.White, fontSize = 16.sp)
  }
}
