/*
 * View model that holds a project's income summary and a paged, refreshable list of income records
 * for a Compose screen. getDetails loads the summary behind a loading dialog. loadData fetches a
 * page through api inside withIO and applies the result inside withMain. The counters current and
 * hasMore are shared paging state; loadData never reads hasMore, so callers decide whether to ask
 * for more.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.solmerio.android.promotion.entity.project.ProjectIncome
import com.solmerio.android.promotion.entity.project.ProjectIncomeDetails
import com.solmerio.android.promotion.enums.IncomeSortType
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

class ProjectIncomeDetailsModel : UserAPIViewModel() {
    var projectId = ""

    val dataSet: SnapshotStateList<ProjectIncome> = mutableStateListOf()

    val incomeDetails: MutableState<ProjectIncomeDetails?> = mutableStateOf(null)

    /**
     * Number of the last requested page, starting at 1; loadData increments it before a load-more
     * request and decrements it again when that request fails.
     */
    var current = 1
    var hasMore = true

    fun getDetails() {
        val dialog = showLoading()
        withIO(
            block = {
                val response = api.getProjectTeamReward(projectId = projectId)
                withMain {
                    if (response.isSuccess) {
                        incomeDetails.value = response.data
                    }
                    // The dialog is dismissed whether or not the response succeeded; the second
                    // lambda passed to withIO dismisses it as well.
                    dialog.dismiss()
                }
            }
        ) {
            dialog.dismiss()
        }
    }

    fun loadData(
        refresh: Boolean,
        type: Int,
        userName: String? = null,
        sortType: IncomeSortType,
        onComp: () -> Unit = {}
    ) {
        if (refresh) {
            current = 1
            hasMore = true
        } else {
            current++
        }
        withIO(
            block = {
                val response = api.getProjectRewardList(projectId, current, pageSize, type, userName, sortType)
                withMain {
                    if (response.isSuccess) {
                        // A short or missing page ends paging: with a pageSize of 20, 20 records
                        // keep hasMore true, while 7 records or null data set it to false.
                        hasMore = response.data?.records?.size == pageSize
                        if (refresh) {
                            dataSet.clear()
                        }
                        response.data?.records?.let { items ->
                            // Merge by ENTITY_ID; loaded records replace existing entries with the same id
                            val merged = dataSet.associateBy {
                                it.ENTITY_ID
                            }.toMutableMap().apply {
                                items.forEach {
                                    put(it.ENTITY_ID, it)
                                }
                            }.values
                            dataSet.clear()
                            dataSet.addAll(merged)
                        }
                    } else if (!refresh) {
                        // Undo the earlier increment so the next load-more requests the same page
                        // again.
                        current--
                    }
                    // onComp runs on success and on failure, so the caller is told every time a
                    // load finishes.
                    onComp()
                }
            }
        ) {
            if (!refresh) {
                current--
            }
            onComp()
        }
    }
}
