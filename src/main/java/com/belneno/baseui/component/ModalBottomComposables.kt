/*
 * Supplies two internal composable slots: the Material 3 bottom-sheet drag handle, and VSpacer
 * called with 16 dp; the opt-in permits the experimental sheet API.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.belneno.baseui.component

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal val modalBottomLambda1 = @Composable {
    BottomSheetDefaults.DragHandle()
}

internal val modalBottomLambda2 = @Composable {
    VSpacer(16.dp)
}
