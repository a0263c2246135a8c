/*
 * Removes the given observer from the owner's lifecycle when the Compose effect that returned this
 * result leaves composition.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class MaterialFeedingDisposable(
    val lifecycleOwner: LifecycleOwner,
    val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
