package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity

class ProjectApplyLog : BaseEntity() {
    /**
     * Review, backfill and code fields may be null; the rest default to empty or zero.
     */
    var auditRemark: String? = null//审核备注
    var backfillName: String? = null//回填名称
    var backfillValue: String? = null//回填值
    var passwordCode: String? = null//口令
    var promotionCode: String? = null//推广码
    var remark: String? = null//备注
    var status: Int = 0//状态
    var successOrder: Int = 0//完成订单数量
    var totalOrder: Int = 0//总订单数量
    var applyInfo: String = ""//申请信息
    var createdTime: String = ""//申请时间
    var id: String = ""//申请记录id
    var projectId: String = ""//项目id
    var projectName: String = ""//项目名称
    /**
     * The amount is text, so parse it before doing any arithmetic.
     */
    var totalMoney: String = ""//总金额
    var orderCount: Int = 0//订单数量
    var cashTotal: String? = null//累计金额
    var cashAmount: String? = null//到账金额
}
