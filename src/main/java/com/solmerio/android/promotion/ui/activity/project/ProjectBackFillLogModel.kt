/*
 * Keeps Compose state for a paged list of project apply-log records and its filters, and exports
 * logs for a date range. getLogList fetches through the inherited api, then updates the list and
 * hasMore inside withMain. The page counter is reset or advanced before each request and stepped
 * back when a later page fails, so the next load retries the same page.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.belneno.common.format
import com.solmerio.android.promotion.entity.project.ProjectApplyLog
import com.solmerio.android.promotion.entity.project.ProjectPromotionCode
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel
import java.time.LocalDateTime

class ProjectBackFillLogModel : ProjectAPIViewModel() {

    /**
     * Number of the page last requested; a refresh sets it back to 1.
     */
    private var current : Int = 1
    val projectId = mutableStateOf("")
    val startTime = mutableStateOf<LocalDateTime?>(null)
    val endTime = mutableStateOf<LocalDateTime?>(null)
    val list = mutableStateListOf<ProjectApplyLog>()

    val promotionCode = mutableStateOf<ProjectPromotionCode?>(null)

    val status = mutableStateOf<Int?>(null)

    /**
     * True only when the last page returned exactly pageSize records; with pageSize 20, a page of
     * 13 sets it false.
     */
    var hasMore : Boolean = true

    fun exportApplyLogByUser(startTime : LocalDateTime?, endTime : LocalDateTime?, onComp:(Boolean, String?)->Unit){
        withIO({
            // Uses the given dates rather than the startTime and endTime state, formatted without
            // a time part.
            val result = api.exportApplyLogByUser(projectId.value, startTime?.format("yyyy-MM-dd"), endTime?.format("yyyy-MM-dd"))
            withMain {
                if (result.isSuccess){
                    onComp(true, result.data)
                }else{
                    onComp(false, result.message)
                }
            }
        }, {
            onComp(false, it.message)
        })
    }

    fun getLogList(refresh : Boolean, onComp:()->Unit = {}){
        if (refresh){
            current = 1
        }else{
            current += 1
        }
        withIO ({
            val result = api.getBackFillLogList(projectId.value, current, pageSize, status.value, promotionCode.value?.id, startTime.value?.toString(), endTime.value?.toString())
            withMain {
                if (result.isSuccess){
                    hasMore = result.data?.records?.size == pageSize
                    if (refresh){
                        list.clear()
                    }
                    result.data?.records?.let { records ->
                        // Merge new records into the list by id, keeping insertion order
                        val oldMap = mutableMapOf<String, ProjectApplyLog>()
                        list.forEach {
                            oldMap[it.id] = it
                        }
                        // Records whose id is already listed replace the old entry in its place,
                        // and new ids are appended, since mutableMapOf keeps insertion order: [a,
                        // b] plus page [b2, c] gives [a, b2, c].
                        val newMap = oldMap.toMutableMap()
                        records.forEach { newItem ->
                            newMap[newItem.id] = newItem
                        }
                        list.clear()
                        list.addAll(newMap.values)
                    }
                } else if (!refresh) {
                    // Undoes the advance so a failed page is requested again.
                    current -= 1
                }
                onComp()
            }
        }, {
            if (!refresh) current -= 1
            onComp()
        })
    }

}
