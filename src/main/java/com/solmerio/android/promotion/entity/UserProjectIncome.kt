package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

/**
 * 用户收益信息, 根据项目类型分类
 */
class UserProjectIncome(
    /**
     * 项目名称
     */
    var projectName: String = "",

    /**
     * 项目ID
     */
    var projectId: String = "",

    /**
     * 收益金额
     */
    var incomeAmount: String = "",

    var iconPic: String = "",
) : BaseEntity()
