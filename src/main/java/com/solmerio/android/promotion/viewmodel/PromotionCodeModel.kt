/*
 * Loads a project's promotion codes, filtered by the optional keyword state, into a
 * Compose-observable list. The request runs inside withIO, and the result is applied inside
 * withMain.
 */
package com.solmerio.android.promotion.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.solmerio.android.promotion.entity.project.ProjectPromotionCode

class PromotionCodeModel(val projectId: String) : ProjectAPIViewModel() {

    val list: SnapshotStateList<ProjectPromotionCode> = mutableStateListOf<ProjectPromotionCode>()
    val keyword = mutableStateOf<String?>(null)

    /**
     * 获取推广码列表
     */
    fun getPromotionCodeList(onComp: (msg: String?) -> Unit) {
        withIO({
            val res = api.getPromotionCodeList(projectId, keyword.value)
            withMain {
                if (res.isSuccess()) {
                    val data = res.data
                    // The list is cleared only on success, so a failed call leaves earlier results
                    // in place. A null data payload leaves the list empty.
                    list.clear()
                    if (data != null) {
                        list.addAll(data)
                    }
                    // A null message tells the caller the load succeeded. Otherwise the caller
                    // gets the server's message or the failure's message.
                    onComp(null)
                } else {
                    onComp(res.message)
                }
            }
        }, {
            onComp(it.message)
        })
    }
}
