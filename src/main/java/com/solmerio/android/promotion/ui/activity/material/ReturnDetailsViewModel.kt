/*
 * Loads paged return-detail records for detailsId into detailList. getMaterialDetails moves the
 * page number before requesting: a refresh resets it to 1, a load-more adds 1, and a failed
 * load-more steps it back so the same page is requested again. hasMore stays true only while full
 * pages arrive. onComp runs on the success, failed-response and error paths.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.solmerio.android.promotion.entity.material.CollectRecordDetailsEntity
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

class ReturnDetailsViewModel : UserAPIViewModel() {

    val detailList = mutableStateListOf<CollectRecordDetailsEntity>()
    var detailsId = mutableIntStateOf(-1)
    var current = mutableIntStateOf(1)
    var hasMore = mutableStateOf(true)

    fun getMaterialDetails(
        refresh: Boolean = false,
        onComp: () -> Unit
    ) {
        // Example: after page 3 a load-more requests page 4. If that fails, current returns to 3.
        if (refresh) {
            current.intValue = 1
        } else current.intValue += 1
        withIO(block = {
            val response = api.getMaterialDetails(
                id = detailsId.intValue,
                current = current.intValue,
                size = pageSize
            )
            withMain {
                if (response.isSuccess()) {
                    if (response.isSuccess()) {
                        // A full page means there may be more records to load
                        hasMore.value = response.data?.records?.size == pageSize
                        // The list is cleared only after a refresh succeeds, so old rows stay
                        // visible while the request is in flight and after a failed refresh.
                        if (refresh) detailList.clear()
                        response.data?.records?.let {
                            detailList.addAll(it)
                        }
                    }
                    onComp.invoke()
                } else {
                    if (!refresh) current.intValue -= 1
                    onComp.invoke()
                }
            }
        }, onError = {
            if (!refresh) current.intValue -= 1
            onComp.invoke()
        })
    }

}
