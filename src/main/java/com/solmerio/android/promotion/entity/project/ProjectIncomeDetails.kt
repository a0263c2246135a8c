/*
 * Holds share-earnings totals for one user, with money amounts as strings and counts as ints that
 * start empty or zero; isFriend picks between fan earnings and the user's own breakdown.
 */
package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity
import kotlin.jvm.JvmField

/**
 * 分享赚金收益详情
 */
class ProjectIncomeDetails : BaseEntity() {
    var myProjectReward :String=""          //我的分享赚金收益（包含直推和间推、不包含粉丝收益）
    var myProjectOrderNum:Int=0           //我的分享赚金累计订单量
    var myProjectOrderPerkNum:Int=0       //我的分享赚金累计成功订单量
    var myProjectOrderPerkMoney:String=""       //我的分享赚金累计成功收益
    var totalFriendReward:String=""         //我的分享赚金粉丝累计收益
    var totalProjectOrderCount:Int=0        //全部分享赚金累计收益（我的收益 + 粉丝收益）
    var totalProjectReward:String=""        //全部分享赚金累计收益（我的收益 + 粉丝收益）
    var totalProjectOrderNum:Int=0          //全部分享赚金订单数(我的订单数 + 粉丝订单数)
    /**
     * Only these two amounts are nullable; the other money fields start as empty strings.
     */
    var directReward:String?=null           //直接收入
    var inDirectReward:String?=null         //间接收入
    var totalChildProjectOrderCount:Int=0   //下级订单
    var inDirectProjectNum:Int=0            //间接进团队人数

    @JvmField
    var isFriend:Boolean=false              //true：我的粉丝收益  false：我的收益明细
}
