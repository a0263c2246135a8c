/*
 * Shows one video's details for the id in the launching intent's "id" query parameter, using a
 * VideoDetailsModel owned by the activity. onInitData must run first: it sets model.id and asks
 * the model to load the details. ContentUI draws nothing until model.details.value is non-null.
 * The app bar has a share action, which gets a link from ShareManager before opening a bottom
 * sheet, and a collect toggle driven by model.isCollect.
 */
package com.solmerio.android.promotion.ui.activity

import android.graphics.Bitmap
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeContainer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.showToast as showCommonToast
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.enums.ShareType
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.manager.ShareManager
import com.solmerio.android.promotion.ui.compose.ShareBottomSheet
import kotlinx.coroutines.coroutineScope

class VideoDetailsActivity : SuperActivity() {

    private val model: VideoDetailsModel = VideoDetailsModel()

    override fun onInitData() {
        // A missing data URI, a missing parameter and an empty value all lead to the
        // toast-and-finish branch, and the return stops the load.
        val id = intent.data?.getQueryParameter("id")
        if (id.isNullOrEmpty()) {
            showCommonToast("ID异常")
            finish()
            return
        }
        model.id = id
        model.getVideoDetails()
    }

    override fun onInitEvent() {
    }

    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        // remember keeps both holders across recompositions, so values written through them
        // survive redraws; both are passed to contentBody.
        val copyBitmap = remember {
            mutableStateOf(0)
        }
        val cardBitmap = remember {
            mutableStateOf<Bitmap?>(null)
        }
        val details = model.details.value
        // While details is null the let block is skipped and the screen stays empty.
        details?.let {
            ThemeContainer(
                centerText = it.productName,
                isVerticalScroll = true,
                paddingHorizontal = 10f,
                rightContent = { _, appBarContentColor ->
                    VCenterRow(
                        modifier = Modifier.clickable(interactionSource = null, indication = null) {
                            // The sheet opens only after initUrl reports a url, and a null url
                            // only shows a toast. The sheet is given the type and the video id,
                            // not the url.
                            ShareManager.initUrl(type = ShareType.VIDEO) { url ->
                                if (url == null) {
                                    showToast("邀请链接生成失败，请重试！")
                                } else {
                                    setExpandCompose {
                                       // Dismissing the sheet replaces the expanded content with
                                       // an empty composable.
                                       ShareBottomSheet(
                                           shareType = ShareType.VIDEO,
                                           id = it.id,
                                           onDismissRequest = { setExpandCompose {  } }
                                       )
                                    }
                                }
                            }
                        }
                    ) {
                        CommonIcon(
                            resId = R.mipmap.video_details_share,
                            modifier = Modifier.size(12.dp),
                            tintColor = appBarContentColor
                        )
                        HSpacer(4.dp)
                        Text(
                            text = "分享",
                            color = appBarContentColor,
                            fontSize = 13.sp
                        )
                    }
                    HSpacer(8.dp)
                    VCenterRow(
                        modifier = Modifier.clickable(interactionSource = null, indication = null) {
                            // Sends the opposite of the current flag, so each tap toggles it;
                            // false becomes true.
                            model.updateCollect(!model.isCollect.value)
                        }
                    ) {
                        // A collected video gets the filled icon tinted theme.primaryColor;
                        // otherwise it gets the outline icon in the app bar color.
                        CommonIcon(
                            resId = if (model.isCollect.value) R.mipmap.video_details_collection_fill else  R.mipmap.video_details_collection,
                            modifier = Modifier.size(12.dp),
                            tintColor = if (model.isCollect.value) theme.primaryColor else appBarContentColor
                        )
                        HSpacer(4.dp)
                        Text(
                            text = "收藏",
                            color = appBarContentColor,
                            fontSize = 13.sp
                        )
                    }
                },
                body = contentBody(it, theme, copyBitmap, this@VideoDetailsActivity, cardBitmap)
            )
        }
    }

    /** Draws the promotion QR for [url] into [qr]; runs until the QR is built or the caller's effect ends. */
    suspend fun loadPromotionQr(url: String, qr: MutableState<Bitmap?>) = coroutineScope {
        // coroutineScope returns only after every child coroutine started inside it completes.
        // with makes the QrCodeLoader the receiver of loadQrCode.
        with(QrCodeLoader(this@VideoDetailsActivity, url, qr)) { loadQrCode() }
    }
}
