/*
 * Wraps a DKVideoPlayer VideoView for Compose and ties it to the host lifecycle. The factory
 * builds the view once and stores it in remembered state so the lifecycle observer can reach it.
 * update reloads the source only when the url changes, and the observer pauses and resumes
 * playback.
 */
package com.belneno.baseui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.belneno.baseui.view.V2StandardVideoController
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

/**
 * DKVideoPlayer view playing [url] with the standard controller ([title] in its title bar). It
 * pauses with the lifecycle, resumes once it has been started, and is released when it leaves.
 */
@Composable
fun DKVideoPlayer(
    url: String,
    modifier: Modifier = Modifier,
    title: String = "",
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val videoView = remember { mutableStateOf<BaseVideoView<*>?>(null) }
    // Passed to the state listener; ON_RESUME resumes only while this is true.
    val initComp = remember { mutableStateOf(false) }
    AndroidView(
        modifier = modifier,
        factory = { context ->
            VideoView(context).apply {
                setVideoController(V2StandardVideoController(context).apply { addDefaultControlComponent(title, false) })
                addOnStateChangeListener(VideoStateListener(initComp))
                videoView.value = this
            }
        },
        update = { view ->
            if (view.tag != url) {
                // The view's tag holds the last loaded url. On first composition the tag is null,
                // so the url is set; on a later change, the old playback is released before the
                // new url is set.
                view.tag = url
                view.release()
                view.setUrl(url)
            }
        }
    )
    // Keyed on the lifecycle owner, so a new owner gets the observer re-registered on it.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> videoView.value?.pause()
                Lifecycle.Event.ON_RESUME -> if (initComp.value) videoView.value?.resume()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        VideoViewDisposable(lifecycleOwner, observer, videoView)
    }
}
