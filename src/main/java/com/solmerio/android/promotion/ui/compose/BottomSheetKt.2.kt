package com.solmerio.android.promotion.ui.compose

import android.graphics.Bitmap
import android.net.Uri
import com.belneno.baseui.dialog.LoadingDialog
import com.belneno.common.Global
import com.belneno.common.utils.saveToStorage
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showLoading
import kotlin.random.Random

// Loads a random poster from the list, saves it to storage on a worker thread
// and hands the resulting Uri (or null) to the callback on the main thread.
fun savePoster(
    list: List<String>,
    getImageBitmap: (String, ((Bitmap?) -> Unit)?) -> Unit,
    callback: ((Uri?) -> Unit)
) {
    val loading: LoadingDialog = showLoading()
    // Throws on an empty list, since nextInt needs an upper bound above zero.
    getImageBitmap(list[Random.nextInt(0, list.size)]) {
        Thread {
            // A null bitmap skips saving, so the callback still runs and receives null.
            val uri = it?.saveToStorage(getActivity(), "ExampleApp_poster", Bitmap.CompressFormat.PNG, 100)
            // The dialog is dismissed and the callback runs on the main thread, after the worker
            // finishes.
            Global.exeMain {
                loading.dismiss()
                callback(uri)
            }
        }.start()
    }
}
