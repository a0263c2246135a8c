/*
 * Wraps the explain-video body in a Compose Dialog, and a back press or a tap outside dismisses it
 * by giving the activity an empty composable.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.video.PlayletPlatformInfo

class VideoDetailsDialogSlot(private val activity: VideoDetailsActivity,private val theme: Theme,private val selectedPlatformInfo: PlayletPlatformInfo) {
    @Composable
    fun invoke() {
        Dialog(onDismissRequest = { activity.setExpandCompose(content = {}) }){
            VideoDetailsDialogBody(theme, selectedPlatformInfo, activity).invoke()
        }
    }
}
