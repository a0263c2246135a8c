package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

/**
 * 用户收益信息
 */
class UserActivityIncome(
    /**
     * 任务名称
     */
    var taskName: String = "",

    /**
     * 描述
     */
    var description: String = "",

    /**
     * 收益金额
     */
    var incomeAmount: String = "",

    /**
     * 创建时间
     */
    var createdTime: String = "",
) : BaseEntity()
