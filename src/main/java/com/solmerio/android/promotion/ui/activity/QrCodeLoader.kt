/*
 * Builds a QR code for url with a logo in its centre, off the main thread, and publishes the
 * Bitmap through qr. loadQrCode is a member extension, so callers invoke it on a CoroutineScope
 * within this loader's scope.
 */
package com.solmerio.android.promotion.ui.activity

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.king.zxing.util.CodeUtils
import com.belneno.baseui.utils.toPx
import com.solmerio.android.promotion.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.math.roundToInt

internal class QrCodeLoader(
    private val activity: VideoDetailsActivity,
    private val url: String,
    private val qr: MutableState<Bitmap?>
) {

    fun CoroutineScope.loadQrCode() {
        launch(Dispatchers.IO) {
            // get() blocks until the 200×200 px logo with 16 px corners is decoded, which is why
            // this runs on IO. If it throws, qr is never set.
            val logo = Glide.with(activity.activity)
                .asBitmap()
                .load(R.mipmap.logo)
                .transform(RoundedCorners(16))
                .submit(200, 200).get()

            // The QR side is 200dp in pixels, for example 600 px at density 3.
            qr.value = CodeUtils.createQRCode(url, 200.dp.toPx().roundToInt(), logo)
        }
    }

}
