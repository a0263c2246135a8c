/*
 * Builds a QR bitmap from an apply log's promotion code and stores it in shared Compose state, so
 * composables that read qrDelegate recompose.
 */
package com.solmerio.android.promotion.ui.activity.project

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import com.king.zxing.util.CodeUtils
import com.belneno.baseui.utils.toPx
import com.solmerio.android.promotion.entity.project.ProjectApplyLog

import kotlin.math.roundToInt

class QrCodeCreationLambda(
    val item: ProjectApplyLog,
    val qrDelegate: MutableState<Bitmap?>
) {
    // Renders the promotion code as an 80dp QR bitmap without a logo.
    suspend fun invoke() {
        // A null promotionCode is encoded as an empty string, and the 80dp size is converted to
        // pixels and rounded.
        qrDelegate.value = CodeUtils.createQRCode(item.promotionCode.orEmpty(), 80.dp.toPx().roundToInt(), null)
    }
}
