/*
 * Reports a user behavior event to the server. It first fetches the device identifiers, then sends
 * them with the event type and the optional extra message through the inherited api inside withIO.
 * Any error is passed to errorLog instead of reaching the caller.
 */
package com.solmerio.android.promotion.manager

import com.belneno.common.log.errorLog
import com.solmerio.android.promotion.entity.pars.BehaviorPar
import com.solmerio.android.promotion.enums.BehaviorType
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

object BehaviorManager : UserAPIViewModel(){

    /**
     * 行为上报
     *
     * @param behaviorType BehaviorType
     *
     * @see BehaviorType
     */
    fun behaviorPush(
        behaviorType: BehaviorType,
        extMsg: String? = null) {
        // The request is built only inside this callback, after oaid, imei and androidId are
        // delivered, and they are passed into BehaviorPar unchanged.
        DeviceIdManager.getDevice(getActivity()) { oaid, imei, androidId ->
            withIO(
                block = {
                    api.behaviorPush(
                        BehaviorPar(
                            adEventTypeEnum = behaviorType,
                            oaid = oaid ,
                            imei = imei,
                            androidId = androidId,
                            extMsg = extMsg
                        )
                    )
                },
                errorBlock = { error ->
                    error.errorLog()
                }
            )
        }
    }

}
