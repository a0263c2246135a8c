/*
 * Stores three composable lambdas that take a row receiver. The first two have empty bodies and
 * emit nothing. The third draws an 8 dp gap, then a text label that finishes the current activity
 * when tapped.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.ext.activity

internal val commonLambda1: @Composable RowScope.() ->Unit = 
  @Composable {
  }

internal val commonLambda2: @Composable RowScope.() ->Unit = 
  @Composable {
  }

internal val commonLambda3: @Composable RowScope.() ->Unit = 
  @Composable {
      // The label colour comes from the theme composition local, so it follows whichever theme is
      // currently provided.
      val theme = LocalTheme.current

      HSpacer(8.dp)

      // Remembering the interaction source keeps one instance across recompositions; with
      // indication set to null, a tap shows no ripple or highlight.
      val interactionSource =
        remember {
          MutableInteractionSource()
        }

      Text(
          text = "返回",
          modifier = Modifier.clickable(
            interactionSource = interactionSource,
            indication = null
          ) { activity.finish() },
          color = theme.onSurfaceColor,
          fontSize = 14.sp,
        )
    }
