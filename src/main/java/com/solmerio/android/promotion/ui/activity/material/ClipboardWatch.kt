/*
 * Waits 300 ms, runs the clipboard code check on the view model, then records the current time in
 * lastCheckTime.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

/**
 * 监听剪切板 自动读物料码
 */
internal suspend fun watchClipboard(
    viewmodel: MaterialFeedingModel,
    lastCheckTime: MutableLongState,
) {
    delay(300)
    checkClipboardForCode(viewmodel)
    lastCheckTime.longValue = System.currentTimeMillis()
}
