/*
 * Loads team records page by page through the user API and keeps them in Compose state. A refresh
 * call restarts at page 1, and later calls fetch the next page. Each call runs the request in
 * withIO and then, on the main thread, updates hasMore and merges the results into teamDataList.
 * If the call fails, the page counter is rolled back.
 */
package com.solmerio.android.promotion.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.belneno.common.format
import com.solmerio.android.promotion.entity.project.ProjectUserTeamData
import java.time.LocalDateTime

class TeamDataListViewModel: UserAPIViewModel() {

    var friendId = mutableStateOf<Int?>(null)

    var current = mutableStateOf(1)

    val teamDataList = mutableStateListOf<ProjectUserTeamData>()

    var hasMore = mutableStateOf(true)

    fun getUserTeamData(
        refresh: Boolean,
        friendType: Int,
        keyword: String? = null,
        startTime: LocalDateTime? = null,
        endTime: LocalDateTime? = null,
        onComp: (records: List<ProjectUserTeamData>, hasMore: Boolean) -> Unit,
        onFail: () -> Unit
    ) {
        // The page is moved before the request so the API receives the target page: with current
        // at 3, a non-refresh call asks for page 4, and a failure sets it back to 3.
        if (refresh) current.value = 1 else current.value += 1
        withIO({
            val target =  api.getUserTeamData(
                friendType,
                friendId.value,
                current.value,
                pageSize,
                startTime?.format("yyyy-MM-dd HH:mm:ss"),
                endTime?.format("yyyy-MM-dd HH:mm:ss"),
                keyword,
            )
            withMain {
                if (target.isSuccess) {
                    // A full page means more may follow: with a pageSize of 20, 20 records gives
                    // true and 7 gives false, and null records also gives false.
                    hasMore.value = target.data?.records?.size == pageSize
                    if (refresh) {
                        teamDataList.clear()
                    }
                    target.data?.records?.let { records ->
                        // Merge keyed by friendId so a returned record replaces an existing one
                        val map = teamDataList.associateBy { element -> element.friendId }.toMutableMap()
                        for (item in records) {
                            map[item.friendId] = item
                        }
                        teamDataList.clear()
                        // The map keeps insertion order, so existing rows stay in place and new
                        // friendIds are added at the end.
                        teamDataList.addAll(map.values)
                    }
                    onComp(teamDataList, hasMore.value)
                } else {
                    if (!refresh) current.value -= 1
                    onFail()
                }
            }
        }, {
            // This failure path matches the one above, so the next load-more asks for the same
            // page again.
            if (!refresh) current.value -= 1
            onFail()
        })
    }
}
