/*
 * Parameter holder tying a required behavior type to optional device identifiers and an extra
 * message.
 */
package com.solmerio.android.promotion.entity.pars

import com.solmerio.android.promotion.enums.BehaviorType

data class BehaviorPar(
    var adEventTypeEnum: BehaviorType,//行为类型
    var oaid: String?,//oaid
    var imei: String?,//imei
    var androidId: String?,//安卓id
    var extMsg: String?
)
