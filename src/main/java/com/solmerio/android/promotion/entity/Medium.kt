package com.solmerio.android.promotion.entity

import com.alibaba.fastjson2.annotation.JSONField
import com.belneno.common.entity.BaseEntity
import kotlin.jvm.JvmField

/**
 * 媒介信息
 *
 */
class Medium : BaseEntity() {
    //账户id
    var id: String = ""

    //媒介id
    var mediumId: String = ""

    //媒介平台标识
    var mediumPlatformCode: String = ""

    //媒介平台名称
    var mediumPlatformName: String = ""

    //媒介平台logo
    var mediumPlatformPic: String = ""

    //媒介种类（媒介平台类型）
    var mediumPlatformType = 0

    //媒介种类描述
    var mediumPlatformTypeDesc: String = ""

    //媒介账号id
    var accountId: String = ""

    //效果监测记录的段位
    var followerCountType = 0

    //效果监测记录的段位描述
    var followerCountTypeDesc: String = ""

    //账户昵称
    var displayName: String = ""

    //示例的图片url
    var screenshotPic: String = ""

    //账户主页的链接
    var homepageLink: String = ""

    //去重标识
    var trilateralMediumId: String? = null

    //点击跳转标识
    var trilateralMediumCode: String? = null

    //是否使用
    @JSONField(serialize = false)
    @JvmField
    var isEnabled = 1
}
