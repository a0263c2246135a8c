/*
 * Pages course records of one type into a Compose-observable list and merges each page into it by
 * id. load resets or advances the page counter before the IO request. On failure it rolls the
 * counter back so the next call asks for the same page again. hasMore stays true only while full
 * pages keep arriving.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.mutableStateListOf
import com.solmerio.android.promotion.entity.CourseBasicInfo
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel

class CourseAllModel : ProjectAPIViewModel() {

    var current = 1

    val list = mutableStateListOf<CourseBasicInfo>()

    var hasMore = true

    fun load(
        refresh: Boolean = false,
        typeId: String,
        onComp: () -> Unit,
    ) {
        // With current at 3, a non-refresh call requests page 4, while a refresh always requests
        // page 1.
        current = if (refresh) 1 else current + 1

        withIO(
            {
                val response = api.getCourseByType(typeId, current, pageSize)
                withMain {
                    if (response.isSuccess) {
                        // A short page, for example 7 records when pageSize is 10, or missing data
                        // sets hasMore to false.
                        hasMore = response.data?.let { it.records?.size == pageSize }
                            ?: false
                        if (refresh) {
                            list.clear()
                        }
                        // Merge new records into the existing list, keyed by id
                        response.data?.records?.let {
                            // The map keeps insertion order, so records whose id is already listed
                            // are replaced in place and records with new ids are appended.
                            val temp = list.associateBy { it.id }.toMutableMap()
                            it.forEach { v ->
                                temp[v.id] = v
                            }
                            list.clear()
                            list.addAll(temp.values)
                        }
                    } else if (!refresh) {
                        current--
                    }
                    onComp()
                }
            },
            {
                if (!refresh) {
                    current--
                }
                onComp()
            },
        )
    }
}
