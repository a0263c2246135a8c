package com.solmerio.android.promotion.ui.activity.media

import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment

/** The host's picture gallery (MediaStore), read back as a user's gallery app would. */
internal object Gallery {
    private val resolver get() = RuntimeEnvironment.getApplication().contentResolver

    /** The picture last saved under [name] (any name when null), or null. */
    fun find(name: String?): Uri? = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
        name?.let { "${MediaStore.Images.Media.DISPLAY_NAME} = ?" }, name?.let { arrayOf(it) }, null)?.use {
        if (it.moveToLast()) ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getLong(0)) else null
    }

    fun bitmap(uri: Uri): Bitmap = resolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
}
