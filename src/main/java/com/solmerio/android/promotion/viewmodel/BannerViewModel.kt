/*
 * Fetches banners for a tag and optional project, either into an observable list or through a
 * callback.
 */
package com.solmerio.android.promotion.viewmodel

import androidx.compose.runtime.mutableStateListOf
import com.solmerio.android.promotion.entity.BannerEntity

class BannerViewModel : ProjectAPIViewModel() {
    val bannerList = mutableStateListOf<BannerEntity>()

    fun getBanner(tag: Int, projectId: String? = null) {
        withIO({
            val response = api.getBanner(tag, projectId)
            withMain {
                if (response.isSuccess) {
                    // The list is cleared only on success, so a failed request leaves the previous
                    // banners shown.
                    bannerList.clear()
                    (response.data)?.let {
                        bannerList.addAll(it)
                    }
                }
            }
        })
    }

    /**
     * Sends the same request as getBanner but hands the list to onResult instead of storing it;
     * onResult is skipped on failure or null data.
     */
    fun getBannerResult(tag: Int, projectId: String? = null, onResult: (List<BannerEntity>) -> Unit) {
        withIO({
            val response = api.getBanner(tag, projectId)
            withMain {
                if (response.isSuccess) {
                    (response.data)?.let {
                        onResult(it)
                    }
                }
            }
        })
    }
}
