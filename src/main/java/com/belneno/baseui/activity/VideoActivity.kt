/*
 * Plays one video full-screen from a URL, showing a title in the player's standard controls.
 * onInitData fills url and title from intent extras or, failing those, from the query of the
 * intent's data URI. ContentUI creates a VideoView inside Compose and keeps it in remembered
 * state, so the lifecycle observer and the back handler can reach the same player. The factory
 * reads url and title when it builds the view, so both must be set before the first composition.
 */
package com.belneno.baseui.activity

import android.app.Activity
import android.content.Context

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

import com.alibaba.fastjson2.JSONObject
import com.belneno.common.log.debugLog
import com.belneno.common.startPage

import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

class VideoActivity: ThemeActivity() {

    private var url = ""
    private var title = ""

    @Composable
    override fun ContentUI() {
        // Stays null until the AndroidView factory runs, so every call through it is a safe call
        // that does nothing before then.
        val videoView = remember { mutableStateOf<VideoView?>(null) }
        val lifecycleOwner = LocalLifecycleOwner.current
        val context = LocalContext.current
        val initComp = remember {
            mutableStateOf<Boolean>(false)
        }
        // Keyed on Unit, so the observer is added once when this composable enters and removed
        // when it leaves.
        DisposableEffect(Unit) {
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_PAUSE -> videoView.value?.pause()
                    Lifecycle.Event.ON_RESUME -> videoView.value?.resume()
                    Lifecycle.Event.ON_DESTROY -> videoView.value?.release()
                    else -> {}
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
                // 释放播放器资源
                if (videoView.value?.isPlaying == true) {
                    videoView.value?.pause()
                    videoView.value?.release()
                }
            }
        }

// 监听返回按钮
        BackHandler {// 取消默认的返回事件，使用videoView覆盖的返回
            if (context is Activity) {
                // onBackPressed returning true means the player consumed the back press. Only a
                // false result finishes the activity. Before the player exists, the result is null
                // rather than false, so back does nothing.
                if(videoView.value?.onBackPressed() == false) {
                    context.finish()
                }
            }
        }

        AndroidView(
            factory = { ctx ->
                VideoView(ctx).apply {
                    videoView.value = this
                    setUrl(url) // 设置视频地址
                    val controller = StandardVideoController(ctx)
                    controller.addDefaultControlComponent(title, false)
                    setVideoController(controller) // 设置Control
                    setPlayerFactory(ExoMediaPlayerFactory.create()) // 使用ExoPlayer解码
                    setOnStateChangeListener(object: BaseVideoView.OnStateChangeListener {
                        override fun onPlayerStateChanged(playerState: Int) {
                        }

                        override fun onPlayStateChanged(playState: Int) {
                            debugLog("onPlayStateChanged========>$playState")
                            // Set on every play-state change reported by the player.
                            initComp.value = true
                        }

                    })
                }
            },
            modifier = Modifier.fillMaxSize()
        )

    }

    override fun onInitData() {
        // An extra takes priority over the URI query. For an intent with no extra whose data is a
        // URI with ?url=a, url becomes "a". If neither source has a value, the field keeps "".
        var url = intent.getStringExtra("url")
        if(url != null) {
            this.url = url
        } else {
            url = intent.data?.getQueryParameter("url")
            if(url != null) {
                this.url = url
            }
        }
        var title = intent.getStringExtra("title")
        if(title != null) {
            this.title = title
        } else {
            title = intent.data?.getQueryParameter("title")
            if(title != null) {
                this.title = title
            }
        }
    }

    override fun onInitEvent() {

    }

    companion object {
        /**
         * The title defaults to "". Both values go into a JSONObject under the same keys that
         * onInitData reads back.
         */
        fun start(context: Context, url: String, title: String = "") {
            startPage(
                context,
                VideoActivity::class.java,
                JSONObject().apply {
                    this["url"] = url
                    this["title"] = title
                }
            )
        }
    }

}
