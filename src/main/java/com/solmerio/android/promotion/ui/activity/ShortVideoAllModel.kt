/*
 * Fetches the advertiser list and the video type list through api and keeps each in memory,
 * skipping the request while the list already has items. The request runs inside withIO, and the
 * list is changed only in the nested withMain block.
 */
package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.entity.video.Advertiser
import com.solmerio.android.promotion.entity.video.VideoType
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel

class ShortVideoAllModel : ProjectAPIViewModel() {

    val advertiserList = ArrayList<Advertiser>()
    val typeList = ArrayList<VideoType>()

    fun getAdvertiserList() {
        if (advertiserList.isNotEmpty()) {
            // 已经有数据了 就没必要再去获取数据了
            return
        }
        withIO {
            val response = api.getAdvertiserList()
            withMain {
                if (response.isSuccess) {
                    // Clearing first keeps two calls that both started on an empty list from
                    // stacking duplicate entries.
                    advertiserList.clear()
                    // Null data returns after the clear, leaving the list empty, so the next call
                    // fetches again.
                    advertiserList.addAll(response.data ?: return@withMain)
                }
            }
        }
    }

    fun getTypeList() {
        if (typeList.isNotEmpty()) {
            // 已经有数据了 就没必要再去获取数据了
            return
        }
        withIO {
            val response = api.getVideoTypeList()
            withMain {
                if (response.isSuccess) {
                    typeList.clear()
                    typeList.addAll(response.data ?: return@withMain)
                }
            }
        }
    }

}
