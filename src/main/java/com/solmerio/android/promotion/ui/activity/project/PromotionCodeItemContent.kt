/*
 * Shows one promotion-code row: a details column that fills the width and, when the log has a
 * non-empty promotion code, an 80 dp QR image on its right. The QR bitmap is held in remembered
 * state keyed on the code. A LaunchedEffect fills that state after composition, so the image and
 * its spacer appear only from the next recomposition. Tapping the image writes the bitmap to a
 * file on a new thread and opens that file through showViewer.
 */
package com.solmerio.android.promotion.ui.activity.project

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.belneno.common.Global
import com.belneno.common.utils.MD5Utils
import com.belneno.common.utils.saveToFile
import com.solmerio.android.promotion.entity.project.ProjectApplyLog
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem
import com.solmerio.android.promotion.enums.ApplyStatus
import com.solmerio.android.promotion.ext.showViewer
import com.solmerio.android.promotion.utils.Conf

@Composable
internal fun PromotionCodeItemContent(
    log: ProjectApplyLog,
    theme: Theme,
    status: ApplyStatus,
    flag: ProjectSubmitFromItem?,

    pwdCode: String?,
    remark: String?,
    time: String
) {
    Row(modifier = Modifier.fillMaxWidth()) {
        // weight(1f) gives the column all the width left after the spacer and the fixed-size
        // image.
        Column(modifier = Modifier.weight(1f)) {
            // Sets the default text colour for whatever PromotionCodeDetailsContent draws without
            // choosing its own colour.
            CompositionLocalProvider(LocalContentColor provides theme.contentTextColor) {
                PromotionCodeDetailsContent(
                    status,
                    theme,
                    flag,
                    log,
                    pwdCode, remark, time
                )
            }
        }
        val promotionCode = log.promotionCode
        // A null or empty code skips the whole QR part, so the details column is the row's only
        // child.
        if (!promotionCode.isNullOrEmpty()) {
            var qrCodeBitmap: Bitmap? by remember(promotionCode) { mutableStateOf(null) }
            // Keyed on the promotion code, so the bitmap is built again whenever the code changes.
            LaunchedEffect(promotionCode) {
                val bitmap = log.promotionCode!!.toQRCode()
                // zoomQRCode receives the project name, or an empty string when the name is null,
                // together with the plain QR bitmap.
                val mBitmap = zoomQRCode(log.projectName ?: "", bitmap)
                val currentBitmap = qrCodeBitmap
                // When a bitmap is already held, mergeBitmap combines it with the fresh code
                // bitmap and the result of getLeftBottomBitmap. If the merge returns null, the
                // zoomed bitmap is used instead.
                if (currentBitmap != null) {
                    val newBitmap =
                        mergeBitmap(bitmap, currentBitmap, getLeftBottomBitmap(bitmap))
                    if (newBitmap != null) {
                        qrCodeBitmap = newBitmap
                    } else {
                        qrCodeBitmap = mBitmap
                    }
                } else {
                    qrCodeBitmap = mBitmap
                }
            }
            if (qrCodeBitmap != null) {
                HSpacer(8.dp)
                Image(
                    bitmap = qrCodeBitmap!!.asImageBitmap(),
                    contentDescription = "",
                    modifier = Modifier
                        .size(80.dp)
                        .clickable(interactionSource = null, indication = null) {
                            // Save the QR code to a temp file off the main thread, then open it in the viewer
                            Thread {
                                // Naming the file after the MD5 of the code gives the same code
                                // the same file name in Conf.tempDir on every tap.
                                val md5 = MD5Utils.encryptMD5ToString(log.promotionCode!!)
                                // Reads the state as it is at tap time; if saveToFile yields null,
                                // the viewer is not opened.
                                val file = qrCodeBitmap?.saveToFile(Conf.tempDir, md5)
                                if (file != null) {
                                    Global.exeMain {
                                        file.showViewer()
                                    }
                                }
                            }.start()
                        })
            }
        }
    }
}
