/*
 * Shows an InstaCropperView inside Compose under a title bar whose text acts as the crop button.
 * The factory stores the cropper in remembered state, which the click later reads to crop at
 * exactly width by height and pass the bitmap to onBitmapReady.
 */
package com.belneno.baseui.component

import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.yashoid.instacropper.InstaCropperView
import com.yashoid.instacropper.R

@Composable
fun InstaCropper(imageUri: Uri, width: Int, height: Int, onBitmapReady: (Bitmap?) -> Unit) {
    // Null until the AndroidView factory runs, so the click reaches the cropper through a safe
    // call.
    val view = remember { mutableStateOf<InstaCropperView?>(null) }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Converting width to Float before dividing keeps the fraction, e.g. 1080/1920 gives
        // 0.5625 rather than 0, and that one value goes to all three setRatios arguments.
        AndroidView(factory = { context ->
            val it = LayoutInflater.from(context).inflate(R.layout.activity_instacropper, null)
            view.value = it.findViewById(R.id.instacropper)
            val crop = width.toFloat() / height
            view.value!!.setRatios(crop, crop, crop)
            view.value!!.setImageUri(imageUri)
            it
        }, modifier = Modifier.align(Alignment.Center))
        ThemeTitleBar("图片裁剪") {
            Text(
                "确定裁剪",
                // No indication: the confirm action shows no ripple
                Modifier.clickable(interactionSource = null, indication = null) {
                    // EXACTLY specs fix the output size, and onBitmapReady may receive null.
                    view.value?.crop(
                        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                    ) { onBitmapReady(it) }
                },
                color = it.onTitleBarColor,
                fontSize = 12.sp
            )
        }
    }
}
