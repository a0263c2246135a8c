/*
 * Holds a promotion code application for a project on top of BaseEntity; string fields start
 * empty, while remark and auditRemark may be null.
 */
package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity

class ProjectPromotionCode : BaseEntity() {
    var id: String = ""
    var projectId: String = ""
    var projectName: String = ""
    var applyInfo: String = ""
    var promotionCode: String = ""
    var remark: String? = null
    var auditRemark: String? = null
    var createdTime: String = ""

    /**
     * Quotes the string fields but prints remark and auditRemark bare, so a missing value shows as
     * null without quotes.
     */
    override fun toString(): String {
        return "ProjectPromotionCode(id='$id', projectId='$projectId', projectName='$projectName', applyInfo='$applyInfo', promotionCode='$promotionCode', remark=$remark, auditRemark=$auditRemark, createdTime='$createdTime')"
    }
}
