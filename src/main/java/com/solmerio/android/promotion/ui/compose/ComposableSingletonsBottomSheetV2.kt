/*
 * Defines two stored composable lambdas, each emitting one 16 dp vertical spacer, so both draw the
 * same gap.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VSpacer

internal val bottomSheetV2Lambda1: @Composable () ->Unit = 
  @Composable {
    VSpacer(16.dp)
  }

internal val bottomSheetV2Lambda2: @Composable () ->Unit = 
  @Composable {
    VSpacer(16.dp)
  }
