/*
 * Fetches the per-status apply-log counts for a project off the main thread and stores a
 * successful result in countJSON on the main thread before calling onComp.
 */
package com.solmerio.android.promotion.ui.activity.project

import com.alibaba.fastjson2.JSONObject
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel

class ApplyLogStatusModel : ProjectAPIViewModel() {

    var countJSON: JSONObject? = null

    fun getApplyLogStatusCount(
        projectId: String,
        onComp: () -> Unit = {}
    ) {
        withIO {
            val response = api.getApplyLogStatusCount(
                projectId = projectId
            )
            withMain {
                // On a failed response countJSON keeps its previous value, but onComp still runs.
                if (response.isSuccess) {
                    countJSON = response.data
                }
                onComp.invoke()
            }
        }
    }

}
