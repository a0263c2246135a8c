/*
 * A Compose singleton whose invoke has an empty body, so calling it adds no UI.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.Composable

internal object BottomSheetLambda6 {
    @Composable
    operator fun invoke() {
    }
}
