/*
 * Fetches system info text by id and asks the server whether the bind-team popup should appear.
 */
package com.solmerio.android.promotion.viewmodel

class CommonModel : UserAPIViewModel() {
    fun getSystemInfo(id: String, onComp: (String) -> Unit) {
        withIO({
            val response = api.getSystemInfo(id)
            withMain {
                onComp(response.data)
            }
        },{

        })
    }

    fun popUpWindowBindTeam(comp: (Boolean) -> Unit) {
        withIO({
            val response = api.popUpWindowBindTeam()
            withMain {
                if (response.isSuccess) {
                    // Only an explicit true counts, so null data yields false.
                    comp(response.data == true)
                } else {
                    comp(false)
                }
            }
        },{
            // The failure lambda also reports false, so comp always receives an answer.
            comp(false)
        })
    }
}
