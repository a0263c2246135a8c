package com.solmerio.android.promotion.manager

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.belneno.common.utils.ZxActivityTool

/**
 * Opens the system photo picker from the current activity. The launcher is registered for one pick
 * and unregistered as soon as the result arrives; a cancelled pick calls nothing.
 */
object PickVisualMediaManager {

    private var seq = 0

    fun openSystemPickVisualMediaSingle(onPicked: (Uri) -> Unit) {
        val activity = ZxActivityTool.currentActivity() as? ComponentActivity ?: return
        var launcher: androidx.activity.result.ActivityResultLauncher<PickVisualMediaRequest>? = null
        launcher = activity.activityResultRegistry.register(
            "pick_visual_media_${seq++}",
            ActivityResultContracts.PickVisualMedia()
        ) { uri ->
            launcher?.unregister()
            uri?.let(onPicked)
        }
        launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
