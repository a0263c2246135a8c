/*
 * Saves a poster bitmap as a full-quality PNG, naming it with the title and the pager's current
 * page index. Then, on the main dispatcher, it dismisses the caller's loading dialog and shows a
 * toast.
 */
package com.solmerio.android.promotion.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.pager.PagerState
import com.belneno.baseui.dialog.LoadingDialog
import com.belneno.common.utils.saveToStorage
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun savePoster(
    title: String,
    pagerState: PagerState,
    bitmap: Bitmap,
    loading: LoadingDialog,
) {
    val activity = getActivity()
    saveToStorage(
        bitmap,
        activity,
        name = "分享海报-$title-${pagerState.currentPage}",
        format = Bitmap.CompressFormat.PNG,
        quality = 100
    )
    // The dialog and toast are handled only after `saveToStorage` returns, and they are switched
    // onto the main thread.
    withContext(Dispatchers.Main) {
        loading.dismiss()
        showToast("保存成功，请到相册查看")
    }
}
