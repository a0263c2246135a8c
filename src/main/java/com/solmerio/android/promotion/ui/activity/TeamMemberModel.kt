/*
 * Keeps a paged, filterable list of friend reward records as Compose state for a team screen.
 * loadData moves the page counter, fetches a page off the main thread using the keyword and time
 * range, then on the main thread updates the total, the hasMore flag and the merged list. A failed
 * or throwing request steps the counter back so the next load asks for the same page again, and
 * onComp runs in every branch.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.belneno.common.format
import com.solmerio.android.promotion.entity.Friend
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel
import java.time.LocalDateTime

class TeamMemberModel:UserAPIViewModel() {
    companion object {
        val SORT_TYPE_ASC = "CREATED_TIME_ASC"
        val SORT_TYPE_DESC = "CREATED_TIME_DESC"
    }
    val count = mutableStateOf(0)
    val list = mutableStateListOf<Friend>()

    val isAsc = mutableStateOf(false)

    val keyword = mutableStateOf("")

    val startTime = mutableStateOf<LocalDateTime?>(null)
    val endTime = mutableStateOf<LocalDateTime?>(null)

    private var current = 1

    var hasMore = true
    fun loadData(refresh:Boolean,onComp:()->Unit = { }){
        if (refresh)
        current = 1
        else
            current += 1
        withIO( {
            // An empty keyword is sent as null, and each unset time is sent as null instead of a
            // "yyyy-MM-dd HH:mm:ss" string.
            val result = api.getFriendRewardList(current, pageSize,
                if(keyword.value.isEmpty())null else keyword.value,
                startTime.value?.format("yyyy-MM-dd HH:mm:ss"),
                endTime.value?.format("yyyy-MM-dd HH:mm:ss"))

            withMain {
                if (result.isSuccess()){
                    count.value = result.data?.total?:0
                    // Only a full page keeps paging open: with a pageSize of 20, 20 records leave
                    // hasMore true and 13 set it false.
                    hasMore = result.data?.records?.size == pageSize
                    if (refresh)list.clear()
                    result.data?.records?.run {
                        // merge by friendId so reloaded entries replace existing ones instead of duplicating
                        val map = list.mapNotNull { it.friendId to it }.toMap().toMutableMap()
                        this.forEach { map[it.friendId] = it }
                        list.clear()
                        list.addAll(map.values)
                    }
                } else {
                    if (!refresh) current -= 1
                    showToast(result.message)
                }
                onComp()
            }
        }) {
            if (!refresh) current -= 1
            onComp()
        }
    }
}
