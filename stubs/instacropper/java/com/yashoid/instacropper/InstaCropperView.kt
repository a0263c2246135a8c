// A small stand-in for InstaCropper (com.yashoid:instacropper), which no registry serves here,
// with only the members this app calls.
package com.yashoid.instacropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Shows an image with a centred crop frame of the chosen width/height ratio; [crop] cuts the same
 * centre part out of the image.
 */
class InstaCropperView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    fun interface BitmapCallback {
        fun onBitmapReady(bitmap: Bitmap?)
    }

    private var bitmap: Bitmap? = null
    private var ratio = 1f
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val shadePaint = Paint().apply { color = 0x99000000.toInt() }
    private val framePaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = resources.displayMetrics.density
    }

    /** Ratios are width / height; the frame uses the default one, kept within minimum..maximum. */
    fun setRatios(defaultRatio: Float, minimumRatio: Float, maximumRatio: Float) {
        ratio = defaultRatio.coerceIn(min(minimumRatio, maximumRatio), max(minimumRatio, maximumRatio))
        invalidate()
    }

    fun setImageUri(uri: Uri) {
        bitmap = decode(uri)
        invalidate()
    }

    /** Crops the image to the frame and scales it to the MeasureSpecs; null when no image loaded. */
    fun crop(widthSpec: Int, heightSpec: Int, callback: BitmapCallback) {
        val source = bitmap ?: return callback.onBitmapReady(null)
        val src = sourceRect(source)
        val w: Int
        val h: Int
        if (MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) {
            w = MeasureSpec.getSize(widthSpec)
            h = MeasureSpec.getSize(heightSpec)
        } else {
            val scale = listOfNotNull(scaleFor(widthSpec, src.width()), scaleFor(heightSpec, src.height())).minOrNull() ?: 1f
            w = (src.width() * scale).roundToInt()
            h = (src.height() * scale).roundToInt()
        }
        if (w <= 0 || h <= 0) return callback.onBitmapReady(null)
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(source, src, Rect(0, 0, w, h), bitmapPaint)
        callback.onBitmapReady(out)
    }

    override fun onDraw(canvas: Canvas) {
        val source = bitmap ?: return
        val frame = frameRect()
        val src = sourceRect(source)
        val scale = frame.width() / src.width()
        val left = frame.left - src.left * scale
        val top = frame.top - src.top * scale
        canvas.drawBitmap(source, null, RectF(left, top, left + source.width * scale, top + source.height * scale), bitmapPaint)
        canvas.save()
        canvas.clipOutRect(frame)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), shadePaint)
        canvas.restore()
        canvas.drawRect(frame, framePaint)
    }

    /** The largest rect of [ratio] that fits the view, centred. */
    private fun frameRect(): RectF {
        val fw = min(width.toFloat(), height * ratio)
        val fh = fw / ratio
        return RectF((width - fw) / 2, (height - fh) / 2, (width + fw) / 2, (height + fh) / 2)
    }

    /** The largest rect of [ratio] inside the image, centred. */
    private fun sourceRect(b: Bitmap): Rect {
        val cw = min(b.width.toFloat(), b.height * ratio).roundToInt().coerceAtLeast(1)
        val ch = (cw / ratio).roundToInt().coerceIn(1, b.height)
        val l = (b.width - cw) / 2
        val t = (b.height - ch) / 2
        return Rect(l, t, l + cw, t + ch)
    }

    private fun scaleFor(spec: Int, natural: Int): Float? {
        val size = MeasureSpec.getSize(spec).toFloat() / natural
        return when (MeasureSpec.getMode(spec)) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> min(1f, size)
            else -> null
        }
    }

    /** Decodes uri, subsampled so that its longer side stays within MAX_SIDE. */
    private fun decode(uri: Uri): Bitmap? = try {
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    } catch (e: Exception) {
        null
    }

    private companion object {
        const val MAX_SIDE = 2048
    }
}
