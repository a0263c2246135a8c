/*
 * Draws a row for picking a PDF settlement file, next to a hint that links to the settlement
 * agreement. The picked path lives in activity.model.settlement, which also drives what the tile
 * shows. An empty string shows an add tile. Any other value shows the file name and a clear icon
 * that sets the path back to empty. FileSelector reports each pick through one callback, which
 * either stores the path or shows a toast with the error. The hint text after the tile has one
 * phrase tinted and clickable, and it opens the agreement link through Utils.toActivity.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.FileSelector
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.utils.MimeTypesHelper
import com.belneno.common.getFileNameByPath
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.data.Agreement
import com.solmerio.android.promotion.ext.clickable
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.utils.Utils

/**
 * 上传文件行
 */
internal class SettlementRowContent(
    private val activity: WithdrawalActivityV2,
    private val theme: Theme
) {

    /**
     * Because this is an operator invoke, callers inside a Row can call the instance like a
     * function and pass their RowScope.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        val mimeType =
            MimeTypesHelper.getMimeTypeFromExtension("pdf")
        // The remember is keyed on activity, so FileSelector gets the same callback across
        // recompositions until the activity instance changes.
        val onFileSelected = remember<(Boolean, String?, String?) -> Unit>(activity) {
            { success: Boolean, filePath: String?, error: String? ->
                if (success) {
                    // A successful pick with a null path leaves the stored path as it was.
                    filePath?.let { activity.model.settlement = it }
                } else {
                    // On failure the error is passed straight to showToast, even when it is null.
                    showToast(error)
                }
            }
        }
        // 文件选择
        FileSelector(
            content = {
                Box(
                    Modifier
                        .height(100.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .aspectRatio(1f), contentAlignment = Alignment.Center
                ) {
                    // The empty string is the no-file state, and the clear icon below resets the
                    // path to it.
                    if (activity.model.settlement.isEmpty()) {

                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(RoundedCornerShape(8.dp))
                                .background(theme.backgroundColor),
                            contentAlignment = Alignment.Center
                        ) {
                            CommonImage(
                                R.mipmap.icon_add, Modifier.size(22.dp),
                                colorFilter = ColorFilter.tint(theme.tipsTextColor),
                            )
                        }
                    } else {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(RoundedCornerShape(8.dp))
                                .background(theme.backgroundColor)
                                .padding(8.dp), contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = getFileNameByPath(activity.model.settlement),
                                color = theme.tipsTextColor,
                                fontSize = 12.sp
                            )
                        }
                        // The icon is aligned to the top-end corner of the outer Box, so it sits
                        // on top of the file-name tile.
                        CommonIcon(
                            R.mipmap.clean, Modifier
                                .size(18.dp)
                                .align(Alignment.TopEnd)
                                .clickable(interactionSource = null, indication = null) {
                                    // Once the path is cleared, the next composition draws the add
                                    // tile again.
                                    activity.model.settlement = ""
                                },
                            tint = theme.errorColor,
                        )
                    }
                }
            },
            fileType = mimeType,
            // 20 MB
            maxSize = 20971520L,
            onComp = onFileSelected,
        )
        // This leaves a 10dp horizontal gap between the tile and the hint text.
        HSpacer(10.dp)

        // This remember has no key, so the lambda is made once and keeps the same action for the
        // life of this composition.
        val content = remember { { Utils.toActivity(Agreement.SETTLEMENT.completeLink) } }
        // The annotated string is rebuilt on every recomposition. The marked phrase is tinted with
        // primaryColor, and the clickable extension attaches the remembered action to it.
        val aStr = "(请预览并下载结算单加盖公章后上传.pdf文件)".toAnnotatedStringBuilder()
            .colorBuilder(
                theme.primaryColor, "预览并下载结算单"
            ).clickable("下载", content, "预览并下载结算单")
            .toAnnotatedString()
        // The plain text color covers every part of the hint that colorBuilder did not tint.
        Text(
            text = aStr,
            color = theme.tipsTextColor,
            fontSize = 13.sp
        )
    }
}
