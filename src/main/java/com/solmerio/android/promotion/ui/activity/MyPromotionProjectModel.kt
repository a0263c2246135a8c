/*
 * Keeps the user's own promotion-project application log as a paged snapshot list.
 * getMyPromotionProjectList fetches page 1 on refresh, or the page after current otherwise. It
 * applies every state change inside withMain, where it also calls onComp whether or not the
 * response succeeded.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.mutableStateListOf
import com.solmerio.android.promotion.entity.project.MyPromotionProject
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel

class MyPromotionProjectModel : ProjectAPIViewModel() {

    var hasMore = true

    private var current = 1

    val list = mutableStateListOf<MyPromotionProject>()

    fun getMyPromotionProjectList(
        refresh: Boolean,
        onComp: () -> Unit = {}
    ) {
        // The page number is chosen on the calling thread before the request is launched.
        val page = if(refresh) 1 else current + 1
        withIO {
            val response = api.getMyProjectApplyLogPage(page, pageSize)
            withMain {
                if(response.isSuccess){
                    current = page
                    // True only when a full page arrives, so a short page or null records yield
                    // false and stop further loads.
                    hasMore = response.data?.records?.size == pageSize
                    if(refresh){
                        list.clear()
                    }
                    response.data?.records?.let {
                        // Merge by project id: existing entries keep their position, new records replace or append
                        val map = list.associateBy { project -> project.projectId }.toMutableMap()
                        for (project in it) {
                            map[project.projectId] = project
                        }
                        list.clear()
                        list.addAll(map.values)
                    }
                }

                onComp()
            }
        }
    }
}
