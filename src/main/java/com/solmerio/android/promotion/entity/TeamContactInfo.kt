package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

/**
 * 联系人信息类
 * @property qqContactInformation QQ
 * @property wechatContactInformation 微信
 * @property phoneContactInformation 联系电话
 */
data class TeamContactInfo(
    var qqContactInformation : String = "",

    var wechatContactInformation : String = "",

    var phoneContactInformation : String = "",
) : BaseEntity()
