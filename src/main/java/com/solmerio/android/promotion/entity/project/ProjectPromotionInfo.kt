/*
 * Adds a project's promotion text, link and remark to the fields inherited from FormInfo.
 */
package com.solmerio.android.promotion.entity.project

/**
 * 获取推广信息
 */
class ProjectPromotionInfo : FormInfo() {
    var id = 0
    var introduce: String = ""
    var process: String = ""
    var projectId: String = ""
    var promotionLink: String = ""
    var remark: String? = null
}
