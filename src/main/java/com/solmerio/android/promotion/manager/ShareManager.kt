/*
 * Builds share links. initUrl fetches each share type's base URL from the server and caches it in
 * memory, and getShareUrl appends the team id and item id as query parameters.
 */
package com.solmerio.android.promotion.manager

import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.enums.ShareType
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

object ShareManager : UserAPIViewModel() {

    private val map = HashMap<ShareType, String>()


    /**
     * Expects initUrl to have cached the base URL for the type first. For VIDEO with base B, team
     * T and id 5, the result is "B?shareType=<VIDEO as text>&code=T&id=5".
     */
    fun getShareUrl(shareType: ShareType, id: String?): String {
        return when (shareType) {
            ShareType.PROJECT, ShareType.COURSE, ShareType.VIDEO ->
                "${map[shareType]}?shareType=${shareType}&code=${Core.userInfo.value?.teamId}&id=${id}"

            ShareType.TEAM ->
                "${map[shareType]}?code=${Core.userInfo.value?.teamId}"
        }
    }

    /**
     * A cached non-empty URL returns at once. Only non-null URLs are stored, so a failed fetch is
     * retried on the next call, and errors give null.
     */
    fun initUrl(type: ShareType, comp: (String?) -> Unit) {
        if (map[type].isNullOrEmpty().not()) {
            comp(map[type])
            return
        }
        withIO({
            val it = api.getShareLink(type.code)
            withMain {
                val url = it.data?.getString("url")
                if (url != null) {
                    map.put(type, url)
                }
                comp(url)
            }
        }) {
            comp(null)
        }
    }
}
