package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity
import kotlin.jvm.JvmField

/**
 * 所属战队队长信息
 *
 */
class MyLeader(
    var name: String = "",      //队长名称
    var teamId: String = "",    //团队id
    @JvmField var isGoldTeamLeader: Boolean = false,    //是否黄金队长
    var avatar: String = "",    //头像
    @JvmField var isCanBindParentTeam: Boolean = false, //是否可挂靠
    var qqContactInformation: String = "",  //QQ联系信息
    var wechatContactInformation: String = "",  //微信联系信息
    var phoneContactInformation: String = "",    //电话联系信息
) : BaseEntity()
