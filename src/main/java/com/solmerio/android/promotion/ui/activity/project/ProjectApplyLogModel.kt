/*
 * Loads a project's apply logs one page at a time into an observable list for the UI, filtered by
 * projectId and the optional start and end times. getLogList works out the target page from
 * current and fetches it off the main thread. Back on the main thread it commits current and
 * hasMore and merges the records into list. onComp runs after any response, and the second lambda
 * passed to withIO also calls it.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.solmerio.android.promotion.entity.project.ProjectApplyLog
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel
import java.time.LocalDateTime

class ProjectApplyLogModel : ProjectAPIViewModel() {

    /**
     * This is the last page loaded successfully. It only changes after a successful response, so a
     * failed load-more retries the same page.
     */
    private var current: Int = 1

    val projectId: MutableState<String> = mutableStateOf("")
    val startTime: MutableState<LocalDateTime?> = mutableStateOf(null)
    val endTime: MutableState<LocalDateTime?> = mutableStateOf(null)

    val list: SnapshotStateList<ProjectApplyLog> = mutableStateListOf()
    var hasMore = true

    fun getLogList(
        refresh: Boolean,
        onComp: () -> Unit = {}
    ) {
        // For example, with current = 3, a refresh requests page 1 and a load-more requests page
        // 4.
        var page = current
        if (refresh) {
            page = 1
        } else {
            page += 1
        }
        withIO({
            val response = api.getApplyLogList(
                projectId = projectId.value,
                current = page,
                size = pageSize,
                startTime = startTime.value?.toString(),
                endTime = endTime.value?.toString()
            )
            withMain {
                if (response.isSuccess) {
                    current = page
                    // A short page, such as 7 records when pageSize is 10, or missing records sets
                    // hasMore to false.
                    hasMore = response.data?.records?.size == pageSize
                    if (refresh) list.clear()
                    response.data?.records?.run {
                        // Merge by id: new records replace existing entries with the same id
                        val map = list.associateBy { it.id }.toMutableMap()
                        for (it in this) {
                            map[it.id] = it
                        }
                        // associateBy keeps insertion order, so existing ids keep their positions
                        // when replaced and new ids are appended at the end.
                        list.clear()
                        list.addAll(map.values)
                    }
                }
                onComp.invoke()
            }
        }) {
            onComp.invoke()
        }
    }

}
