package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

/**
 * 团队数据类
 * @property totalOrderMoney 团队累计产生订单总额
 * @property earnMoney 累计获得金额
 * @property oneFriendNum 一级会员人数
 * @property twoFriendNum 二级会员人数
 * @property oneValidFriendNum 有效会员人数
 */
class TeamData(
    var totalOrderMoney : String = "",
    var earnMoney : String = "",
    var oneFriendNum : Int = 0,
    var twoFriendNum : Int = 0,
    var oneValidFriendNum : Int = 0,
) : BaseEntity()
