/*
 * Encodes the apply log's promotion code as an 80dp QR bitmap and writes it into the given state,
 * so any composable reading that state recomposes.
 */
package com.solmerio.android.promotion.ui.activity.project

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import com.king.zxing.util.CodeUtils
import com.belneno.baseui.utils.toPx
import com.solmerio.android.promotion.entity.project.ProjectApplyLog

import kotlin.math.roundToInt

suspend fun generateQrCode(
    applyLog: ProjectApplyLog, qr: MutableState<Bitmap?>
) {
    // A null promotion code is encoded as an empty string. The side length is 80dp converted to
    // pixels and rounded.
    qr.value = CodeUtils.createQRCode(
        applyLog.promotionCode.orEmpty(),
        80.dp.toPx().roundToInt(),
        null,
    )
}
