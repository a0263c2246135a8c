/*
 * Exposes two member-category labels as a read-only StateFlow and tracks the chosen one in the
 * Compose state selectedIndex. getUserTeamPeopleCount fetches the counts in withIO and, on the
 * main thread, replaces the labels with versions that show each count. If the call fails or data
 * is null, the labels stay as they were.
 */
package com.solmerio.android.promotion.viewmodel

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class TeamDataViewModel: UserAPIViewModel() {

    private val _teamPeopleList = MutableStateFlow(listOf("下级成员", "次级成员"))

    val teamPeopleList = _teamPeopleList.asStateFlow()

    val selectedIndex = mutableStateOf(0)

    fun getUserTeamPeopleCount() {
        withIO {
            val target = api.getUserTeamPeopleCount()
            withMain {
                if (target.isSuccess) {
                    val newList = mutableListOf<String>()
                    target.data?.let { data ->
                        newList.add("下级成员(${data.friendCount}人)")
                        newList.add("次级成员(${data.subordinateFriendCount}人)")
                        _teamPeopleList.value = newList
                    }
                }
            }
        }
    }
}
