/*
 * Sends a collect or uncollect request for one playlet, with the flag and the id in a JSON body.
 * onComp runs only when the server reports success, so unsuccessful replies give the caller no
 * signal.
 */
package com.solmerio.android.promotion.viewmodel

import com.alibaba.fastjson2.JSONObject

class ShortVideoCollectModel : ProjectAPIViewModel() {

    fun updateCollect(isCollect: Boolean, id: String, onComp: () -> Unit) {
        withIO({
            val params = JSONObject()
            params["isCollect"] = isCollect
            params["playletId"] = id
            val res = api.updateCollect(params)
            withMain {
                if (res.isSuccess()) {
                    onComp()
                }
            }
        })
    }
}
