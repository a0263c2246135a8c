/*
 * Holds one project order record as mutable fields on top of BaseEntity, with times and money kept
 * as text.
 */
package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity

/**
 * 项目订单字段
 */
class ProjectOrder : BaseEntity() {
    var createdTime: String = ""
    var projectId: Int = 0
    var projectName: String = ""
    var projectTask: String = ""
    var projectIcon: String = ""
    var money: String = ""
    var generateDate: String = ""
    var auditTime: String = ""
    /**
     * Only nullable field here, so readers must handle a missing description.
     */
    var desc: String? = null
    var id: String = ""
    var orderNum: Int = 0
}
