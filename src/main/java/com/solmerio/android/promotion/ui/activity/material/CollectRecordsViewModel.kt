/*
 * Loads material projects as a single request for page 1 with size 100 and merges them into
 * projectList by projectId on the main thread. An unsuccessful response leaves projectList
 * unchanged, and menuList is a fixed list of three labels.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.runtime.mutableStateListOf

import com.solmerio.android.promotion.entity.material.MaterialProjectEntity
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

class CollectRecordsViewModel : UserAPIViewModel() {
    val menuList = listOf("下载列表", "未回传", "已回传")
    val projectList = mutableStateListOf<MaterialProjectEntity>()

    fun getMaterialProjectPageList() {
        withIO({
            val response = api.getMaterialProjectPageList(1, 100)
            withMain {
                if (response.isSuccess) {
                    response.data?.records?.let { list ->
                        // merge by projectId, keeping order; new entries replace existing ones
                        val eMap = mutableMapOf<Int, MaterialProjectEntity>()
                        // The map starts from the current list, so a repeated call updates
                        // projects in place instead of adding duplicates.
                        projectList.forEach { item ->
                            eMap[item.projectId] = item
                        }
                        list.forEach { project ->
                            eMap[project.projectId] = project
                        }
                        projectList.clear()
                        projectList.addAll(eMap.values)
                    }
                }
            }
        })
    }
}
