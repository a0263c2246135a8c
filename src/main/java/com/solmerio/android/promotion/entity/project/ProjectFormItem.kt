package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity
import kotlin.jvm.JvmField

/**
 * 动态表单项
 */
class ProjectFormItem : BaseEntity() {
    var id: Int = 0
    var tabCode: String? = null
    var tabValue: String? = null
    var columnCode: String = ""

    /**表单名*/
    var columnName: String = ""

    /**字段类型*/
    var columnType: String? = "UNKNOWN"

    /**单选/多选时的备选选项（逗号分割）*/
    var columnOption: String? = null

    /**长度范围*/
    var columnLength: String = "0,200"
    /**
     * Parses columnLength as "min,max" in either order, so "200,0" gives (0, 200); with more than
     * two numbers it takes their min and max.
     */
    fun getColumnMinAndMaxLength(): Pair<Int, Int> {
        // Parts are trimmed first, so "0, 200" yields (0, 200); parts with letters fail
        // toIntOrNull and are dropped.
        val list = columnLength.split(",").mapNotNull { it.trim().toIntOrNull() }
        // A single number is read as the maximum, so "30" gives (0, 30).
        if (list.size == 1) {
            return Pair(0, list[0])
        } else {
            val min = list.minOrNull() ?: 0
            // When nothing parses, e.g. "" or "a,b", the range is (0, Int.MAX_VALUE).
            val max = list.maxOrNull() ?: Int.MAX_VALUE
            return Pair(min, max)
        }
    }

    /**
     * Parses columnLength again on every call.
     */
    fun getColumnMaxLength() = getColumnMinAndMaxLength().second

    fun getColumnMinLength() = getColumnMinAndMaxLength().first

    /**输入校验, 错误提示*/
    var columnWarning: String? = null

    /**校验规则*/
    var columnRules: Int = 0

    /**补签字段*/
    @JvmField
    var isBackfillSign: Int = 0

    /**是否必填*/
    @JvmField
    var isNecessary: Int = 0

    /**备注、说明*/
    var remark: String? = null

    /**输入提示*/
    var columnPrompt: String? = null

    /** 渲染为一张表单而非 整行*/
    var localSubForms: Boolean = false

    /**是否手机号唯一*/
    @JvmField
    var isUnique: Int = 0
}
