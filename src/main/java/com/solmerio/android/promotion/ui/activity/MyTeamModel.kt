/*
 * Loads team FAQ entries and team counts from the user API into Compose state. Each request runs
 * in withIO and its result is applied in withMain, so composables that read these fields recompose
 * when the data arrives.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf

import com.solmerio.android.promotion.entity.Faq
import com.solmerio.android.promotion.entity.TeamData
import com.solmerio.android.promotion.enums.FaqType
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

class MyTeamModel : UserAPIViewModel() {
    val teamData = mutableStateOf(TeamData())
    val faqList = mutableStateListOf<Faq>()

    fun getFaq() {
        withIO {
            val response = api.getUserFaqList(FaqType.TEAM_QUESTIONS.typeCode)
            withMain {
                when {
                    response.isSuccess -> {
                        response.data?.records?.let {
                            // Clearing first means the map built below starts empty, so only the
                            // new records remain; a failed response or null records leave the list
                            // as it was.
                            faqList.clear()
                            // 按 id 去重后替换列表内容
                            faqList.addAll(
                                (faqList.associateBy { p -> p.id }.toMutableMap().apply {
                                    // A later duplicate replaces the value but keeps the
                                    // first-seen position: ids 1, 2, 1 give two entries, with id 1
                                    // first.
                                    it.forEach { s ->
                                        put(s.id, s)
                                    }
                                    faqList.clear()
                                }.values)
                            )
                        }
                    }
                }
            }
        }
    }

    fun getUserTeamReward() {
        withIO({
            val response = api.getUserTeamReward()
            withMain {
                when {
                    response.isSuccess -> {
                        // A success without data resets the counts to a default TeamData.
                        teamData.value = response.data ?: TeamData()
                    }

                    else -> {
                        showInfoDialog(response.message)
                    }
                }
            }
        }, {
            // The second block given to withIO shows its argument's message in a dialog.
            showInfoDialog(it.message)
        })
    }
}
