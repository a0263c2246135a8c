/*
 * Sets a shared Compose state to true on every play-state change of a BaseVideoView and logs that
 * state. Player-state changes are ignored.
 */
package com.belneno.baseui.component

import androidx.compose.runtime.MutableState
import com.belneno.common.log.debugLog
import xyz.doikki.videoplayer.player.BaseVideoView

internal class VideoStateListener(
    private val initComp: MutableState<Boolean>
) :
    BaseVideoView.OnStateChangeListener {
    override fun onPlayerStateChanged(playerState: Int) {}
    override fun onPlayStateChanged(playState: Int) {
        debugLog("onPlayStateChanged========>$playState")
        initComp.value = true
    }
}
