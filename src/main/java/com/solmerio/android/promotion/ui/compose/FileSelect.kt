/*
 * Copies a picked file into Conf.tempDir. On the main thread, it then clears the status text,
 * stores the copy's absolute path and passes that path to onSelected.
 */
package com.solmerio.android.promotion.ui.compose

import android.app.Activity
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.belneno.common.file.FileTool
import com.solmerio.android.promotion.utils.Conf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun copySelectedFile(
    uri: Uri?, activity: Activity, stateText: MutableState<String>, filePath: MutableState<String>, onSelected: (path: String) -> Unit
) {
    // If uri or the copyTo result is null, both states stay unchanged and the callback is skipped.
    uri?.let {
        FileTool.copyTo(it, activity, Conf.tempDir)?.let { f ->
            withContext(Dispatchers.Main) {
                stateText.value = ""
                filePath.value = f.absolutePath
                onSelected(filePath.value)
            }
        }
    }
}
