package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

/**
 * @description:  教程分类实体
 */
class CourseType(
    var backdrop: String = "",
    var id: String = "",
    var label: String = "",
    var name: String = "",
    var remark: String? = null,
    var sortIdx: Int = 0,
    var status: Int = 0,
    var tags: String = ""
) : BaseEntity()
