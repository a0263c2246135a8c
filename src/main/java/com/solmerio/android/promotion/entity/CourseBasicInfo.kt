package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity
import kotlin.jvm.JvmField

/**
 * @description: 教程基础信息
 */
class CourseBasicInfo(
    var content: String = "",
    var courseTypeId: Int = 0,
    var courseTypeName: String = "",
    var courseTypeTags: String = "",
    var id: String = "",
    var imgUrl: String = "",
    @JvmField var isCharge: Int = 0,
    var remark: String? = null,
    var title: String = "",
) : BaseEntity()
