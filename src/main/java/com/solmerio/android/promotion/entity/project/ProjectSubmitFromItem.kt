package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity

import kotlin.jvm.JvmField

/**
 * 项目提交信息条目
 */
data class ProjectSubmitFromItem(
    var columnCode: String,
    var columnName: String,
    var columnValue: String? = null,
    var columnType: String? = "UNKNOWN",
    @JvmField var isBackfillSign: Int,
    @JvmField var isUnique: Int
) : BaseEntity()
