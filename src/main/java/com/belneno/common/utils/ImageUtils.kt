package com.belneno.common.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.belneno.common.Global
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

object ImageUtils {

    /** Loads the picture at [url] through Glide; [onLoaded] runs on the main thread, with null on failure. */
    fun loadBitmap(url: String, onLoaded: (Bitmap?) -> Unit) {
        val load = {
            Glide.with(Global.applicationContext).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = onLoaded(resource)
                override fun onLoadFailed(errorDrawable: Drawable?) = onLoaded(null)
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
        if (Looper.myLooper() == Looper.getMainLooper()) load() else Handler(Looper.getMainLooper()).post { load() }
    }
}
