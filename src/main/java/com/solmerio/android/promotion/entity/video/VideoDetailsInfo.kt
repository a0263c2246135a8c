/*
 * Holds one video task's details as mutable properties, every one with a default: an empty string,
 * zero, false, a new PayTypeInfo, or null for the two lists. An instance can therefore be built
 * with no arguments and filled in afterwards.
 */
package com.solmerio.android.promotion.entity.video

import kotlin.jvm.JvmField

class VideoDetailsInfo(
    var id: String = "",
    var createdTime: String = "",
    var updateTime: String = "",
    var productName: String = "",
    @JvmField var isCollect: Int = 0,
    var demandId: String = "",
    var demandName: String = "",
    var demandIcon: String = "",
    var demandDesc: String = "",
    var providerOrderTaskStatus: Int = 0,
    var challengeStatus: Int = 0,
    var productReleaseTime: String = "",
    var appId: String = "",
    var appName: String = "",
    var taskHeadImage: String = "",
    var expirationTime: String = "",
    var expirationTimeEnd: String = "",
    var productBlurb: String = "",
    var cloudLink: String = "",
    var highProfitChallenge: Boolean = false,
    var playletHot: Boolean = false,
    var payTypeInfo: PayTypeInfo = PayTypeInfo(),
    var commissionInfoList: List<CommissionInfo>? = null,
    var playletPlatformInfoList: List<PlayletPlatformInfo>? = null
)
