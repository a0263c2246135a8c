/*
 * Renders the QR panel of the video details screen inside a Column: a square rounded box that
 * shows either an error message or the QR bitmap, then two captions and a save button. The bitmap
 * lives in the caller's qrState, and a one-time effect asks the activity to load it from the
 * selected platform's promotion URL. The box recomposes once that state is filled. Saving first
 * requests storage permission, then writes the bitmap as PNG on a background thread and posts a
 * toast back on the main thread.
 */
package com.solmerio.android.promotion.ui.activity

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.belneno.common.Global
import com.belneno.common.showToast
import com.belneno.common.utils.saveToStorage
import com.solmerio.android.promotion.entity.video.PlayletPlatformInfo
import com.solmerio.android.promotion.entity.video.VideoDetailsInfo

@Composable
fun ColumnScope.SaveQrImageContent(
    theme: Theme,
    disabled: Boolean,
    activity: VideoDetailsActivity,
    details: VideoDetailsInfo,
    selectedPlatformInfo: PlayletPlatformInfo,
    qrState: MutableState<Bitmap?>
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .background(
                color = theme.backgroundColor,
                shape = RoundedCornerShape(6.dp)
            )
            .padding(12.dp),
        contentAlignment = Alignment.Center
    ) {

        // When disabled, no QR load is started at all, and the save button below is disabled with
        // the same flag.
        if (disabled) {
            Text(
                text = "目前暂不支持达人投稿，已发布投稿的计费不受影响",
                color = theme.errorColor,
                fontSize = 13.sp
            )
        } else {

            // Keyed on Unit, so the load runs once while this branch stays in composition; a
            // different selectedPlatformInfo does not restart it unless the branch leaves and
            // re-enters composition.
            LaunchedEffect(Unit) {
                activity.loadPromotionQr(selectedPlatformInfo.promotionUrl, qrState)
            }

            // Nothing is drawn until qrState holds a bitmap, so the box shows only its background
            // while loading.
            qrState.value?.let {
                Image(
                    bitmap = it.asImageBitmap(),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .fillMaxSize()
                )
            }
        }
    }

    VSpacer(16.dp)

    Text(
        text = "推广到抖音",
        color = theme.titleTextColor,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium
    )

    VSpacer(6.dp)

    Text(
        text = "用抖音App扫码",
        color = theme.contentTextColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium
    )

    VSpacer(12.dp)

    ThemeButton(
        "保存图片",
        height = 30.dp,
        fontSize = 14.sp,
        disabled = disabled
    ) {
        // The callback receives whether permission was granted.
        activity.requestStoragePermission {
            if (it) {
                // The file write runs off the main thread, and the toast is posted back through
                // Global.exeMain because Android UI calls belong on the main thread.
                Thread {
                    // If qrState is still null, or the save chain yields null, the also block is
                    // skipped and no toast appears.
                    qrState.value?.saveToStorage(
                        activity.activity,
                        fileName = "示例应用_短剧推广_${details.productName}",
                        Bitmap.CompressFormat.PNG,
                        100
                    )?.also {
                        Global.exeMain {
                            activity.showToast("已保存到相册")
                        }
                    }
                }.start()
            } else {
                activity.showToast("请先打开储存权限")
            }
        }
    }
}
