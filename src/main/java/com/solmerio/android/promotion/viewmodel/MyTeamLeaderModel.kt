/*
 * Fetches the parent team's leader while a loading dialog shows, and stores the result in leader.
 */
package com.solmerio.android.promotion.viewmodel

import androidx.compose.runtime.mutableStateOf
import com.solmerio.android.promotion.entity.MyLeader
import com.solmerio.android.promotion.ext.showLoading

class MyTeamLeaderModel : UserAPIViewModel() {
  val leader = mutableStateOf<MyLeader?>(null)

  fun getLeaderInfo(onComp: (MyLeader?, String?) -> Unit = { _, _ -> }) {
    val dialog = showLoading()
    withIO(
        onReq = {
          val response = api.getParentTeamInfo()
          withMain {
            dialog.dismiss()
            if (response.isSuccess) {
              // On failure leader keeps its previous value, which onComp still receives along with
              // the response message.
              leader.value = response.data
            }
            onComp(leader.value, response.message)
          }
        },
        onErr = {
          dialog.dismiss()
          onComp(null, it.message)
        })
  }
}
