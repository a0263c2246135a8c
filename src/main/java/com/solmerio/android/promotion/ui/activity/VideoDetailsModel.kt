/*
 * Holds the state of one video details screen and calls the API for it. id must be set before
 * either request. getVideoDetails fills details and isCollect behind a loading dialog, and
 * updateCollect sends the new flag. Both run the request through withIO and apply results via
 * withMain.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.alibaba.fastjson2.JSONObject
import com.solmerio.android.promotion.entity.video.VideoDetailsInfo
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel

class VideoDetailsModel : ProjectAPIViewModel() {

    var id: String = ""

    val details: MutableState<VideoDetailsInfo?> = mutableStateOf<VideoDetailsInfo?>(null)

    val isCollect: MutableState<Boolean> = mutableStateOf(false)

    fun getVideoDetails() {
        val dialog = showLoading()
        withIO({
            val response = api.getVideoDetails(id)
            withMain {
                dialog.dismiss()
                if (response.isSuccess) {
                    details.value = response.data
                    // A missing details object, or any isCollect value other than 1, reads as not
                    // collected.
                    isCollect.value = details.value?.isCollect == 1
                } else {
                    // On a failed response, details keeps its previous value and only the server
                    // message is shown.
                    showInfoDialog(response.message)
                }
            }
        }, {
            dialog.dismiss()
            showInfoDialog(it.message)
        })
    }

    fun updateCollect(isCollect: Boolean) {
        withIO({
            val response = api.updateCollect(
                JSONObject().also {
                    it["isCollect"] = isCollect
                    it["playletId"] = id
                }
            )
            withMain {
                if (response.isSuccess) {
                    // The local flag changes only after the server reports success; this. is
                    // needed because the parameter shadows the property.
                    this.isCollect.value = isCollect
                }
            }
        })
    }
}
