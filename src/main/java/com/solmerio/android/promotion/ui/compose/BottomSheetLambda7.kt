/*
 * A Compose singleton whose parameterless invoke emits VSpacer with a fixed 16 dp argument.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VSpacer

internal object BottomSheetLambda7 {
    @Composable
    operator fun invoke() {
        VSpacer(16.dp)
    }
}
