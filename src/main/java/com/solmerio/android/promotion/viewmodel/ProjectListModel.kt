/*
 * Loads the project list page by page, using the same paging scheme for every filter combination:
 * current moves before the request and moves back if a load-more fails. Every filter argument is
 * optional and passed through as given, with type sent as its code. Results are merged into list
 * inside withMain.
 */
package com.solmerio.android.promotion.viewmodel

import androidx.compose.runtime.mutableStateListOf
import com.solmerio.android.promotion.entity.project.ProjectBasicInfo
import com.solmerio.android.promotion.entity.project.ProjectType
import com.solmerio.android.promotion.enums.SortType

/**
 * Paged project list (project/homePageSieve) for one type tab of ProjectActivity or the
 * project search.
 */
class ProjectListModel : ProjectAPIViewModel() {

    val list = mutableStateListOf<ProjectBasicInfo>()
    var hasMore = true
    private var current = 1

    fun getProjectList(
        refresh: Boolean,
        type: ProjectType? = null,
        channelId: String? = null,
        isClickCount: Boolean? = null,
        priceLess: String? = null,
        priceMore: String? = null,
        sortType: SortType? = null,
        status: Int? = null,
        isCurrentUser: Boolean? = null,
        searchText: String? = null,
        onComp: () -> Unit = {}
    ) {
        // A refresh restarts at page 1; otherwise the next page is requested.
        if (refresh) current = 1 else current++
        withIO({
            val response = api.getProjectList(
                current = current,
                size = pageSize,
                channelId = channelId,
                typeCode = type?.code,
                projectName = searchText,
                priceMin = priceLess,
                priceMax = priceMore,
                sortType = sortType,
                status = status,
                currentUser = isCurrentUser
            )
            withMain {
                if (response.isSuccess) {
                    val records = response.data?.records
                    // hasMore needs a full page, for example 10 records when pageSize is 10. Null
                    // records end paging.
                    hasMore = records != null && records.size == pageSize
                    // The old rows are dropped only once a refresh has succeeded.
                    if (refresh) list.clear()
                    // Rows whose id is already in list are skipped. With ids 1 and 2 shown and a
                    // page of 2 and 3, only 3 is added. The filter runs before addAll, so two rows
                    // with the same id inside one page are both kept.
                    records?.let { list.addAll(it.filter { item -> list.none { e -> e.id == item.id } }) }
                } else if (!refresh) current--
                onComp()
            }
        }) { if (!refresh) current--; onComp() }
    }
}
