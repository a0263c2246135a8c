/*
 * Crops the image at the intent's Uri to a requested size and returns the saved file's path.
 * getIntent packs the Uri and size, and onInit shows the cropper. The crop callback saves the
 * result on a worker thread, then finishes on the main thread with the path.
 */
package com.belneno.baseui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.setContent
import com.belneno.baseui.component.InstaCropper
import com.belneno.baseui.utils.showLoading
import com.belneno.common.Global
import com.belneno.common.utils.saveToFile

class ImageCropActivity : BaseActivity() {
    companion object {
        /**
         * Each crop is saved here, named by the current time in milliseconds.
         */
        val DEF_OUTPUT_DIR: String = Global.applicationContext.cacheDir.absolutePath + "/crop"
        fun getIntent(
            context: Context,
            uri: Uri?,
            width: Int,
            height: Int,
        ): Intent {
            val intent = Intent(context, ImageCropActivity::class.java)
            intent.data = uri
            intent.putExtra("width", width)
            intent.putExtra("height", height)
            return intent
        }
    }

    override fun onInit() {
        // Missing size extras fall back to 200 by 200.
        val width = intent.getIntExtra("width", 200)
        val height = intent.getIntExtra("height", 200)
        val uri = intent.data
        // With no Uri, no content is set.
        if (uri != null) {
            setContent {
                InstaCropper(uri, width, height) { it ->
                    val loading = this@ImageCropActivity.showLoading("正在处理...")
                    Thread {
                        val filePath = if (it != null) {
                            it.saveToFile(
                                DEF_OUTPUT_DIR,
                                System.currentTimeMillis().toString(),
                            )
                        } else {
                            // A null crop still ends with RESULT_OK and a null filePath extra.
                            null
                        }
                        Global.exeMain {
                            loading.dismiss()
                            setResult(Activity.RESULT_OK, Intent().putExtra("filePath", filePath))
                            finish(
                                
                            )
                        }

                    }.start()
                    // This runs before the worker finishes, so a RESULT_OK without data stands
                    // until the main-thread block replaces it.
                    setResult(Activity.RESULT_OK)
                }
            }
        }
    }
}
