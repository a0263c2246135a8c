/*
 * Holds one serializable quote entry for a project: price text qualified by its unit, task and
 * cycle descriptions, three nullable BigDecimal subsidies, and a task type defaulting to 1
 * (single).
 */
package com.solmerio.android.promotion.entity.project

import java.io.Serializable
import java.math.BigDecimal

/**
 * 项目详情内报价信息
 */
class ProjectDetailsPrice : Serializable {
    var id: Int? = null
    /**
     * Links the quote to its project and stays null until set.
     */
    var projectId: Int? = null

    /**价格单位 范围/封顶价/固定价*/
    var priceUnit: String? = null

    /**项目价格*/
    var price: String? = null

    /**项目任务要求(文字形式说明)*/
    var projectTask: String? = null

    /**结算周期*/
    var settlementCycle: String? = null

    /**数据跟进周期*/
    var dataCycle: String? = null

    /*平台补贴-VIP*/
    var vipPlatformSubsidy: BigDecimal? = null

    /*平台补贴-团队*/
    var teamPlatformSubsidy: BigDecimal? =null

    /*团队补贴*/
    var teamExtraSubsidy:BigDecimal?=null

    /*任务类型 1=单个，2=组团*/
    var taskType:Int=1
}
