package com.belneno.baseui.view

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView

/**
 * Grid of square cells ([columns] per row) showing the newest photos of the device album, at
 * most [maxCount]. Images are drawn by the loader given to [setImageLoader]; the album is read
 * then (it stays empty without read permission).
 */
class SquareAlbumView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val columns: Int = 3,
    private val maxCount: Int = 9,
) : ViewGroup(context, attrs) {

    fun setImageLoader(loader: (ImageView, Uri) -> Unit) {
        removeAllViews()
        queryLatestImages().forEach { uri ->
            val view = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            addView(view)
            loader(view, uri)
        }
    }

    private fun queryLatestImages(): List<Uri> = runCatching {
        val uris = mutableListOf<Uri>()
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
            null, null, "${MediaStore.Images.Media.DATE_ADDED} DESC"
        )?.use { cursor ->
            while (uris.size < maxCount && cursor.moveToNext()) {
                uris += ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))
            }
        }
        uris
    }.getOrDefault(emptyList())

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val cell = width / columns
        val spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) getChildAt(i).measure(spec, spec)
        val rows = (childCount + columns - 1) / columns
        setMeasuredDimension(width, rows * cell)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cell = (r - l) / columns
        for (i in 0 until childCount) {
            val x = i % columns * cell
            val y = i / columns * cell
            getChildAt(i).layout(x, y, x + cell, y + cell)
        }
    }
}
