/*
 * Copies a picked image into Conf.tempDir. On the main thread, it stores the copy's absolute path
 * in imagePath and then hands that path to onSelected.
 */
package com.solmerio.android.promotion.ui.compose

import android.app.Activity
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.belneno.common.file.FileTool
import com.solmerio.android.promotion.utils.Conf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun copySelectedImage(
    uri: Uri?,
    activity: Activity,
    imagePath: MutableState<String>,
    onSelected: (path: String) -> Unit
) {
    // Nothing happens when uri or the copy result is null.
    uri?.let {
        FileTool.copyTo(it, activity, Conf.tempDir)?.let { f ->
            withContext(Dispatchers.Main) {
                imagePath.value = f.absolutePath
                onSelected(imagePath.value)
            }
        }
    }
}
