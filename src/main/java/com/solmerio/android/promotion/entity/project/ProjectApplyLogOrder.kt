package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity

class ProjectApplyLogOrder : BaseEntity() {
    var orderNum: Int = 0//订单数量
    var id: String = ""//记录id
    /**
     * Times and dates are plain strings, not parsed date types.
     */
    var createdTime: String = ""//生成当前记录时间
    var userId: String = ""//用户id
    var userName: String = ""//用户 name
    var userPhone: String = ""//用户手机号
    var projectId: String = ""//项目id
    var projectName: String = ""//项目name
    var projectIcon: String = ""//项目图标
    /**
     * The amount is a string; parse it before summing or comparing.
     */
    var money: String = ""//项目金额
    var generateDate: String = ""//当前记录天
    var auditTime: String = ""//审核时间
    var auditRemark: String = ""//审核备注
    var projectTask: String = ""//项目要求

}
