/*
 * Holds a team's phone, WeChat and QQ contact values as Compose state, sends them to the user API
 * as one JSON object, and reads them back into the same fields. Both calls report through onComp
 * with a success flag and, on failure, the response's or the exception's message.
 */
package com.solmerio.android.promotion.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.alibaba.fastjson2.JSONObject

class TeamContactInfoModel : UserAPIViewModel() {
    var phone by mutableStateOf("")
    var wechat by mutableStateOf("")
    var qq by mutableStateOf("")

    fun addUserTeamContactInfo(onComp: (Boolean, String?) -> Unit) {
        withIO({
            val json = JSONObject()
            // These keys match the fields that getUserTeamContactInfo reads from response.data.
            json["phoneContactInformation"] = phone
            json["wechatContactInformation"] = wechat
            json["qqContactInformation"] = qq
            val response = api.addUserTeamContactInfo(json)
            withMain {
                if (response.isSuccess) {
                    onComp(true, null)
                } else {
                    onComp(false, response.message)
                }
            }
        }, {
            // The message comes from the caught exception and may be null.
            onComp(false, it.message)
        })
    }

    fun getUserTeamContactInfo(onComp: (Boolean, String?) -> Unit) {
        withIO({
            val response = api.getUserTeamContactInfo()
            withMain {
                if (response.isSuccess) {
                    // Missing values become empty strings, so each field stays a non-null String.
                    phone = response.data?.phoneContactInformation ?: ""
                    wechat = response.data?.wechatContactInformation ?: ""
                    qq = response.data?.qqContactInformation ?: ""
                    onComp(true, null)
                } else {
                    onComp(false, response.message)
                }
            }
        }, {
            onComp(false, it.message)
        })
    }
}
