/*
 * Holds Compose state for a material feed screen and loads it through the inherited api. Each call
 * runs its request in an IO block and writes results back inside withMain. Projects load first:
 * getMaterialProjectPageList merges them into projectList, then triggers a refreshing
 * getMaterialPageList, which reads projectIndex, typeIndex and current to fetch one page of
 * materials. Both lists merge incoming records by id, so repeated loads do not duplicate entries.
 * exchange and receiveMaterials report a message and a success flag through a callback, and
 * getMyNumByType fills propsCount.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.alibaba.fastjson2.JSONObject
import com.solmerio.android.promotion.entity.material.MaterialFeedingEntity
import com.solmerio.android.promotion.entity.material.MaterialProjectEntity
import com.solmerio.android.promotion.entity.material.MaterialTypeInfo
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

class MaterialFeedingModel : UserAPIViewModel() {
    /**
     * The second values 0, 1 and 2 equal each entry's position; getMaterialPageList sends
     * typeIndex itself as the type, and sends 0 as null.
     */
    val materialTypeList: MutableState<List<MaterialTypeInfo>> = mutableStateOf(
        listOf(
            MaterialTypeInfo("全部", 0),
            MaterialTypeInfo("视频", 1),
            MaterialTypeInfo("图片包", 2)
        )
    )

    var propsCount: MutableIntState = mutableIntStateOf(0)

    val projectList: SnapshotStateList<MaterialProjectEntity> = mutableStateListOf<MaterialProjectEntity>()
    /**
     * Must stay within projectList bounds, since getMaterialPageList indexes the list with it
     * directly.
     */
    var projectIndex: MutableIntState = mutableIntStateOf(0)

    var typeIndex: MutableIntState = mutableIntStateOf(0)

    /**
     * One-based page number; it changes before each request and is rolled back when a non-refresh
     * load fails.
     */
    var current: MutableIntState = mutableIntStateOf(1)
    var hasMore: MutableState<Boolean> = mutableStateOf(true)
    val materialList: SnapshotStateList<MaterialFeedingEntity> = mutableStateListOf<MaterialFeedingEntity>()
    // 剪切板里读到的兑换口令
    val clipCode: MutableState<String> = mutableStateOf("")

    fun exchange(couponCode: String, onComp: (String, Boolean) -> Unit) {
        withIO({
            val result = api.exchange(couponCode)
            withMain {
                if (result.isSuccess) {
                    onComp("兑换成功", true)
                } else {
                    onComp(result.message ?: "兑换失败", false)
                }
            }
        }, {
            onComp("兑换失败", false)
        })
    }

    fun getMaterialPageList(refresh: Boolean = false, onComp: () -> Unit) {
        // Without projects there is no projectId to query, so the caller is released at once and
        // current stays unchanged.
        if (projectList.isEmpty()) {
            onComp()
            return
        }
        if (refresh) {
            current.intValue = 1
        } else {
            current.intValue = current.intValue + 1
        }
        withIO({
            val result = api.getMaterialPageList(
                current.intValue,
                pageSize,
                projectList[projectIndex.intValue].projectId,
                if (typeIndex.intValue == 0) null else typeIndex.intValue,
            )
            withMain {
                if (result.isSuccess) {
                    // A full page suggests more remain: with a page size of 20, 20 records keep
                    // hasMore true and 19 set it false. Null records also give false.
                    hasMore.value = result.data?.records?.size == pageSize

                    if (refresh) {
                        materialList.clear()
                    }
                    // Merge by id: existing order is kept, newer records replace older ones
                    result.data?.records?.let {
                        // Map addition keeps the original key order, appends new ids and lets the
                        // new record win on a shared id, so [a1, b1] plus [b2, c2] gives [a1, b2,
                        // c2].
                        val originalMap = materialList.associateBy { item -> item.id }
                        val newMap = it.associateBy { item -> item.id }
                        val combinedMap = originalMap + newMap
                        materialList.clear()
                        materialList.addAll(combinedMap.values)
                    }

                } else if (!refresh) {
                    // Undoes the earlier increment so the next load retries the same page; a
                    // failed refresh leaves current at 1.
                    current.intValue = current.intValue - 1
                }
                onComp()
            }
        }, {
            if (!refresh) {
                current.intValue = current.intValue - 1
            }
            onComp()
        })
    }

    fun getMaterialProjectPageList() {
        withIO({
            // Asks for a single page of up to 100 projects; no further pages are requested.
            val result = api.getMaterialProjectPageList(1, 100)
            withMain {
                if (result.isSuccess) {
                    // Merge by project id: existing order is kept, newer records replace older ones
                    result.data?.records?.let {
                        val originalMap = projectList.associateBy { item -> item.projectId }
                        val newMap = it.associateBy { item -> item.projectId }
                        val combinedMap = originalMap + newMap
                        projectList.clear()
                        projectList.addAll(combinedMap.values)
                    }
                    // Runs only after a successful project load, so materials are fetched from
                    // page 1 for the selected project.
                    getMaterialPageList(true) {}
                }
            }
        })
    }

    fun getMyNumByType(type: String? = "10", source: String? = null) {
        withIO({
            val result = api.getMyNumByType(type, source)
            withMain {
                if (result.isSuccess) {
                    result.data?.let {
                        // propsCount keeps its previous value when the request fails or returns no
                        // data.
                        propsCount.intValue = it
                    }
                }
            }
        })
    }

    fun receiveMaterials(materialsId: Int, applyLogId: Int, onComp: (String, Boolean) -> Unit) {
        withIO({
            // Both ids go into one JSON body for the receive request.
            val params = JSONObject()
            params["materialsId"] = materialsId
            params["applyLogId"] = applyLogId
            val result = api.receiveMaterials(params)
            withMain {
                if (result.isSuccess) {
                    onComp("领取成功", true)
                } else {
                    onComp(result.message ?: "领取失败", false)
                }
            }
        }, {
            onComp("领取失败", false)
        })
    }
}
