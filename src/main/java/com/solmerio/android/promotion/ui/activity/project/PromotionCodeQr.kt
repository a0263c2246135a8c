package com.solmerio.android.promotion.ui.activity.project

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import com.belneno.baseui.utils.toPx
import com.king.zxing.util.CodeUtils
import com.solmerio.android.promotion.entity.project.ProjectApplyLog
import kotlin.math.roundToInt

/** Loads the log's promotion code as an 80dp QR bitmap into this state. */
internal suspend fun MutableState<Bitmap?>.loadPromotionBitmap(item: ProjectApplyLog) = generateQrCode(item, this)

/** This text as an 80dp QR code without a logo. */
internal fun String.toQRCode(): Bitmap = CodeUtils.createQRCode(this, 80.dp.toPx().roundToInt(), null)

/** The QR code on a white card with [title] written under it. */
internal fun zoomQRCode(title: String, qr: Bitmap): Bitmap {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = qr.width / 10f
        textAlign = Paint.Align.CENTER
    }
    val textHeight = if (title.isEmpty()) 0 else (paint.textSize * 1.6f).roundToInt()
    val out = Bitmap.createBitmap(qr.width, qr.height + textHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(out)
    canvas.drawColor(Color.WHITE)
    canvas.drawBitmap(qr, 0f, 0f, null)
    if (title.isNotEmpty()) canvas.drawText(title, qr.width / 2f, qr.height + paint.textSize * 1.2f, paint)
    return out
}

/** Where a second picture sits in the left-bottom corner of [bitmap]: a quarter of its size. */
internal fun getLeftBottomBitmap(bitmap: Bitmap): Point = Point(0, bitmap.height * 3 / 4)

/** [front] scaled to a quarter of [back] and drawn over it at [at]; null when either is recycled. */
internal fun mergeBitmap(back: Bitmap, front: Bitmap, at: Point): Bitmap? {
    if (back.isRecycled || front.isRecycled) return null
    val out = back.copy(Bitmap.Config.ARGB_8888, true)
    val small = Bitmap.createScaledBitmap(front, back.width / 4, back.height / 4, true)
    Canvas(out).drawBitmap(small, at.x.toFloat(), at.y.toFloat(), null)
    return out
}
