/*
 * DisposableEffectResult whose dispose does nothing, for effects without cleanup.
 */
package com.belneno.baseui.component

import androidx.compose.runtime.DisposableEffectResult

class NoOpDisposableEffectResult : DisposableEffectResult {
    override fun dispose() {}
}
