/*
 * Must be called from a coroutine. If hide throws or the coroutine is cancelled, onDismissRequest
 * is never reached.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.material3.SheetState
import androidx.compose.material3.ExperimentalMaterial3Api

/**
 * 先等待 sheetState.hide 完成，再执行 onDismissRequest。
 */
@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun hideSheetAndDismiss(
    sheetState: SheetState,
    onDismissRequest: () -> Unit
) {
    sheetState.hide()
    onDismissRequest()
}
