/*
 * Promotion project summary entity with id, name, icon, under-review count and status, defaulting
 * to empty or zero.
 */
package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity

class MyPromotionProject : BaseEntity() {
    var projectId: String = ""//项目id
    var projectName: String = ""//项目名称
    var projectIcon: String = ""//项目图标
    var applyLogCount: Int = 0//正在审核中的单子数量
    var status: Int = 0//项目状态

}
