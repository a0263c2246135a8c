/*
 * Caches dictionary lists per DictType and fills them from the API. getDictList returns a live
 * SnapshotStateList at once; for a new type it registers an empty list and starts loadDict, so
 * Compose readers see entries appear later. loadBatchDict preloads several types and calls back
 * after their loads join. All map access synchronizes on map.
 */
package com.solmerio.android.promotion.manager

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.solmerio.android.promotion.entity.Dict
import com.solmerio.android.promotion.enums.DictType
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import java.util.HashMap

object DictManager : UserAPIViewModel() {
    private val map: HashMap<DictType, SnapshotStateList<Dict>> = HashMap()

    fun getDictByCode(type : DictType, code : String) : Dict? {
        // Returns null while the list is empty or still loading, or when no entry has the code.
        return getDictList(type).firstOrNull { it.code == code }
    }

    fun getDictList(type : DictType) : SnapshotStateList<Dict> {
        return synchronized(map) {
            val list = map[type]
            if (list != null) {
                return list
            }
            // The empty list is registered first and filled once loading completes
            val newList = SnapshotStateList<Dict>()
            map[type] = newList
            loadDict(type)
            newList
        }
    }

    fun loadBatchDict(
        list : List<DictType>,
        comp : () -> Unit
    ) {
        withIO {
            val jobs = arrayListOf<Job>()
            list.forEach {
                // Only types absent from the map get a new load whose Job is joined.
                if (synchronized(map) { map[it] } == null) {
                    jobs.add(loadDict(it))
                }
            }
            jobs.joinAll()
            withMain {
                comp()
            }
        }
    }

    fun loadDict(type : DictType) : Job {
        return withIO {
            val resp = api.getDict(type)
            // A failed response or null data leaves the existing list unchanged; otherwise its
            // contents are replaced, sorted ascending by sort.
            if (resp.isSuccess) {
                val data = resp.data
                if (data != null) {
                    val list = synchronized(map) { map.getOrPut(type) { SnapshotStateList() } }
                    list.clear()
                    list.addAll(data.sortedBy {
                        it.sort
                    })
                }
            }
        }
    }
}
