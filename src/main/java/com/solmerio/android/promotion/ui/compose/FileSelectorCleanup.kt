/*
 * Deletes temp files through CacheManager when the disposable effect that returns it is disposed.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.DisposableEffectResult
import com.solmerio.android.promotion.manager.CacheManager

internal class FileSelectorCleanup : DisposableEffectResult {
    override fun dispose() {
        CacheManager.deleteTempFiles()
    }
}
