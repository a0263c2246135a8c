package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity
import kotlin.jvm.JvmField

/**
 * @description: 教程详情
 */
class CourseDetailsInfo(
    var category: String = "",
    var content: String = "",
    var courseTypeId: String = "",
    var courseTypeName: String = "",
    var courseTypeTags: String = "",
    var createdTime: String = "",
    var duration: Long = 0L,
    var fileUrl: String = "",
    var id: String = "",
    var imgUrl: String = "",
    @JvmField var isCharge: Int = 0,
    var playCount: Int = 0,
    var remark: String? = null,
    var series: String? = null,
    var suggestList: List<CourseBasicInfo>? = null,
    var title: String = "",
) : BaseEntity()
