/*
 * Saves one poster bitmap through saveToStorage as a PNG, named from a fixed prefix, the title and
 * the pager's current page. After the save returns, it switches to the main thread to close the
 * loading dialog, show a toast and call setExpandCompose with an empty lambda.
 */
package com.solmerio.android.promotion.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.pager.PagerState
import com.belneno.baseui.dialog.LoadingDialog
import com.belneno.common.utils.saveToStorage
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PosterSaver(
    private val title: String,
    private val pagerState: PagerState,
    private val bitmap: Bitmap,
    private val loading: LoadingDialog,
    private val superActivity: SuperActivity
) {
    suspend operator fun invoke() {
        bitmap.saveToStorage(
            getActivity(),
            "团队报备-${title}-${pagerState.currentPage}",
            Bitmap.CompressFormat.PNG,
            100
        )
        // The save runs on the caller's dispatcher, but these UI calls must run on Main, so the
        // dialog stays up until the save has returned.
        withContext(Dispatchers.Main) {
            loading.dismiss()
            showToast("保存成功，请到相册查看")
            superActivity.setExpandCompose {}
        }
    }
}
