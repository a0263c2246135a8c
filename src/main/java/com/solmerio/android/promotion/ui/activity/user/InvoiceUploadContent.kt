/*
 * Renders the invoice upload row of the withdrawal screen: a square FileSelector tile followed by
 * a hint text. On each composition the tile reads activity.model.invoice, showing an add
 * placeholder while it is empty and the uploaded image with a clear icon otherwise. Upload results
 * arrive through onComp, which stores the returned URL in that same field. The tile's state
 * therefore depends only on that string, and clearing sets it back to empty.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.FileSelector
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.showToast

class InvoiceUploadContent(
    private val activity: WithdrawalActivityV2,
    private val theme: Theme
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // FileSelector wraps the tile and reports each result to onComp as a success flag, a url
        // and a message. The tile itself keeps no state of its own.
        FileSelector(
            content = {
                Box(
                    modifier = Modifier
                        .height(100.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .aspectRatio(1f),
                    contentAlignment = Alignment.Center
                ) {
                    // An empty string means no invoice. A height of 100dp with aspectRatio(1f)
                    // makes the tile 100 by 100dp, and both branches fill it.
                    if (activity.model.invoice.isEmpty()) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(RoundedCornerShape(8.dp))
                                .background(theme.backgroundColor),
                            contentAlignment = Alignment.Center
                        ) {
                            CommonImage(
                                resource = R.mipmap.icon_add,
                                modifier = Modifier.size(22.dp),
                                colorFilter = ColorFilter.tint(theme.tipsTextColor)
                            )
                        }
                    } else {
                        GlideNetworkImage(
                            url = activity.model.invoice,
                            modifier = Modifier.fillMaxSize()
                        )
                        // Clear button without click indication
                        CommonIcon(
                            resource = R.mipmap.clean,
                            modifier = Modifier
                                .size(18.dp)
                                .align(Alignment.TopEnd)
                                .clickable(interactionSource = null, indication = null) {
                                    // Resetting the field to an empty string returns the tile to
                                    // the add placeholder on the next recomposition.
                                    activity.model.invoice = ""
                                },
                            tint = theme.errorColor
                        )
                    }
                }
            },
            onComp = { isOk, url, msg ->
                if (isOk) {
                    // On success, a null url is ignored and any previous invoice stays in place.
                    // On failure, only the message is shown as a toast and the field is left
                    // unchanged.
                    url?.let { activity.model.invoice = it }
                } else showToast(msg)
            }
        )
        HSpacer(width = 10.dp)
        Text(
            text = "(点击上传增值税普通/专用发票)",
            color = theme.tipsTextColor,
            fontSize = 13.sp
        )
    }
}
