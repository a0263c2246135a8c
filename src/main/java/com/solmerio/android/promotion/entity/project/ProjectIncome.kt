package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity

/**
 * 项目收益记录
 */
class ProjectIncome : BaseEntity() {
    /**
     * Counts default to 0 and text to empty, never null. Amounts are held as strings.
     */
    var projectOrderCount: Int = 0

    /**
     * 分享赚金-累计收益
     * */
    var projectOrderNum: Int = 0                // 我的分享赚金-订单数量
    var type:Int=0                              //1 收益 2. 粉丝返利 3. 粉丝注册/推广任务
    var userName:String=""                      // 用户姓名
    var friendId:String=""                      //好友UID
    var userPhone:String=""                     //好友号码
    var projectOrderMoney:String=""             //收益
    var parentReward:String=""                  //返给好友的收益
    /**
     * Defaults to 1 (已下单) when unset; -1 marks failure.
     */
    var status:Int=1                              //1 已下单 2 正在推广 3 推广成功 -1 推广失败
}
