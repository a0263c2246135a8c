/*
 * Loads course details by id into a read-only StateFlow for the play page. A loading dialog shows
 * during the request, and an info dialog shows on failure or exception.
 */
package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.entity.CourseDetailsInfo
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class PlayStudyModel : ProjectAPIViewModel() {

    private val _details = MutableStateFlow<CourseDetailsInfo?>(null)

    val details = _details.asStateFlow()

    /**
     * Holds the id of the last requested course and is set before the request, so a failed load is
     * not retried for the same id.
     */
    var playVideoId = ""

    fun getDetails(id: String) {
        // A repeated id returns early; calling getDetails("5") twice sends one request.
        if (id == playVideoId) {
            return
        }
        val dialog = showLoading("加载中...")
        playVideoId = id
        withIO({
            api.getCourseDetails(id).apply {
                withMain {
                    dialog.dismiss()
                    if (isSuccess) {
                        // On success data may still be null, and then details becomes null.
                        _details.value = data
                    } else {
                        showInfoDialog(message)
                    }
                }
            }
        }, {
            dialog.dismiss()
            showInfoDialog(it.message)
        })
    }
}
