/*
 * Renders one row for a project apply log. On the left is a details column tinted with the theme's
 * content text colour; on the right, when the log has a promotion code, is an 80dp thumbnail. The
 * thumbnail bitmap sits in remembered state that loadPromotionBitmap fills inside a
 * LaunchedEffect, and no spacer or image is drawn while that state is null. Tapping the image
 * saves the bitmap to a temp file on a new thread, then opens the viewer on the main thread.
 */
package com.solmerio.android.promotion.ui.activity.project

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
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

/**
 * Every field except item is passed straight to PromotionCodeDetailsContent; item also decides
 * whether the thumbnail is shown and what is loaded into it.
 */
class PromotionCodeRow(
    private val item : ProjectApplyLog,
    private val theme: Theme,
    private val status : ApplyStatus,
    private val flag : ProjectSubmitFromItem,
    private val pwdCode : String,
    private val remark : String,
    private val time  : String,
) {

    /**
     * As an invoke operator, a built row is drawn by calling the instance itself inside
     * composition, e.g. PromotionCodeRow(...)().
     */
    @Composable
    operator fun invoke() {

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) gives the details column all the width left over after the spacer and
            // image, so the thumbnail keeps its fixed size.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                CompositionLocalProvider(LocalContentColor provides theme.contentTextColor) {
                    PromotionCodeDetailsContent(status, theme, flag, item, pwdCode, remark,time)
                }
            }
            // A null or empty promotion code skips the whole image branch, so no state, effect or
            // load is created.
            if (!item.promotionCode.isNullOrEmpty()) {
                // Keyed on item, so a new item starts from null rather than briefly showing the
                // previous item's bitmap.
                val bitmap = remember(item) { mutableStateOf<Bitmap?>(null) }
                // Keyed on the item, so the load runs when this branch enters composition and
                // again whenever the row is given a different item.
                LaunchedEffect(key1 = item) {
                    bitmap.loadPromotionBitmap(item)
                }
                if (bitmap.value != null) {
                    HSpacer(width = 8.dp)
                    Image(
                        bitmap = bitmap.value!!.asImageBitmap(),
                        contentDescription = "",
                        modifier = Modifier
                            .size(80.dp)
                            .clickable {
                                //  查看大图
                                val thread = Thread {
                                    // Hashing the code gives a stable file name, so the same
                                    // promotion code always maps to the same temp file.
                                    val name = MD5Utils.encryptMD5ToString(item.promotionCode!!)
                                    // bitmap.value is read again on the worker thread; if it is
                                    // null here, nothing is saved, path stays null and no viewer
                                    // opens.
                                    val path = bitmap.value?.saveToFile(Conf.tempDir, name)
                                    if (path != null) {
                                        // The viewer is opened back on the main thread, while the
                                        // file write above stays off it.
                                        Global.exeMain {
                                            path.showViewer()
                                        }
                                    }
                                }
                                // The save runs on its own thread so the click handler does not
                                // block the UI while writing the file.
                                thread.start()
                            }
                    )
                }
            }
        }
    }

}
