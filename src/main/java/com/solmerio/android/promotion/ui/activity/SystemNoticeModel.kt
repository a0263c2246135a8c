/*
 * Loads pages of notices of one type into a Compose state list and tracks which ones have been
 * read. getNotices fetches a page inside withIO. For types other than PRIVATE_MESSAGE it sets
 * isRead from local ReadRecord rows of type 0, then merges the page into list inside withMain.
 * localRead writes that kind of row, and updateReadItem puts a read copy into the list.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.belneno.common.entity.copy
import com.solmerio.android.promotion.database.ZctDB
import com.solmerio.android.promotion.database.entity.ReadRecord
import com.solmerio.android.promotion.entity.Notice
import com.solmerio.android.promotion.enums.NoticeType
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

class SystemNoticeModel : UserAPIViewModel() {
    val list: SnapshotStateList<Notice> = mutableStateListOf<Notice>()
    var hasMore = true
    private var current = 1
    /**
     * refresh restarts at page 1, while load-more steps the page forward first and steps it back
     * on any failure, so the next load-more asks for the same page again.
     */
    fun getNotices(type: NoticeType, refresh: Boolean = true, onComp: () -> Unit = {}) {
        if (refresh) {
            current = 1
        } else {
            current++
        }
        withIO({
            val resp = api.getSystemNoticeList(arrayOf(type.type), current, pageSize)
            if (resp.isSuccess) {
                val d = resp.data
                val s = d?.records ?: arrayListOf()
                // Only a full page suggests more may follow: with pageSize 10, 10 records keep
                // hasMore true and 7 set it false.
                hasMore = s.size == pageSize
                if (type != NoticeType.PRIVATE_MESSAGE) {
                    for (n in s) {
                        n.isRead = if (ZctDB.db.readRecordDao()
                                .exists(0, n.id) > 0
                        ) 1 else 0
                    }
                }
                withMain {
                    if (refresh) {
                        list.clear()
                    }
                    // merge by id so that fetched notices replace existing entries with the same id
                    val map = list.associateBy { it.id }.toMutableMap()
                    for (n in s) {
                        map[n.id] = n
                    }
                    list.clear()
                    list.addAll(map.values)

                    onComp()
                }

            } else {
                if (!refresh) current--
                onComp()
            }
        }) {
            if (!refresh) current--
            onComp()
        }
    }

    fun localRead(id: String, onComp: () -> Unit = {}) {
        withIO {
            val exists = ZctDB.db.readRecordDao()
                .exists(0, id)
            if (exists < 1) {
                ZctDB.db.readRecordDao().insert(ReadRecord().apply {
                    this.type = 0
                    this.id = id
                })
                withMain {
                    onComp()
                }
            }
        }
    }

    fun updateReadItem(item: Notice) {
        val index = list.indexOf(item)
        // A copy is stored instead of changing item's field, because replacing the element is what
        // the state list reports as a change.
        list[index] = item.copy().apply { isRead = 1 }
    }
}
