package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity

/**
 * 项目分类
 */
class ProjectType(
    var code: String? = null,
    var createdTime: String? = null,
    var icon: String? = null,
    var id: Int = -1,
    var name: String = "",
    var remark: String? = null,
    var sortIdx: Int = 0,
    var status: Int = 0,
    var type: Int? = null,
    var updateTime: String? = null
) : BaseEntity()
