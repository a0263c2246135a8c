/*
 * Ends a Compose effect that hosts a BaseVideoView. It stops observing the owner's lifecycle,
 * pauses the current view if it is playing, and then releases it.
 */
package com.belneno.baseui.component

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import xyz.doikki.videoplayer.player.BaseVideoView

internal class VideoViewDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val videoViewState: MutableState<BaseVideoView<*>?>
) : DisposableEffectResult {
    override fun dispose() {
        // The observer is removed first, so no lifecycle event reaches it while the view is paused
        // and released.
        lifecycleOwner.lifecycle.removeObserver(observer)
        // A view that is still playing is paused first; every view is released.
        if (videoViewState.value?.isPlaying == true) {
            videoViewState.value?.pause()
        }
        // If the state holds null, both the pause and the release are skipped.
        videoViewState.value?.release()
    }

}
