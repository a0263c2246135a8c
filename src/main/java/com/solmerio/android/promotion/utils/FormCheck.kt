/*
 * Validates and extracts form field values according to integer rule codes, handing the pattern
 * work to RegexValidator.
 */
package com.solmerio.android.promotion.utils

object FormCheck {

    /**
     * 检查表单
     *
     * @param value
     * @param columnRules value的规则
     * @return false表示不合法，true合法。
     */
    fun check(value: String, columnRules: Int): Boolean {
        // Empty input and any rule code without a branch (for example 1, 6 or 7) stay valid, so
        // check only returns false for a non-empty value that fails the pattern its code selects.
        var verify = true
        if (value.isNotEmpty()) {
            when (columnRules) {
                2 -> verify = RegexValidator.isAlphabetic(value) //匹配字母
                3 -> verify = RegexValidator.isAlphanumeric(value) //匹配字母、数字
                4 -> verify = RegexValidator.isNumeric(value) //匹配数字
                5 -> verify = RegexValidator.isAlphanumericWithUnderscore(value) //匹配字母、数字、下划线
                // Rule 8 applies the same numeric test as rule 4; no phone-specific pattern is
                // used here.
                8 -> verify = RegexValidator.isNumeric(value) //匹配电话
            }
        }
        return verify
    }

    /**
     * 从一串字符串中提取某个数据
     *
     * @param value
     * @param columnRules
     */
    fun extract(value: String, columnRules: Int): String {
        // Each branch returns only the first match; when nothing matches, or the code is not 6, 7
        // or 8, the input comes back unchanged, so extract("no links here", 6) returns "no links
        // here".
        return when (columnRules) {
            6 -> {
                //提取链接
                val phones: List<String> = RegexValidator.extractHttpLinksPrecise(value)
                if (phones.isNotEmpty()) {
                    phones[0]
                } else {
                    value
                }
            }

            7 -> {
                //提取邮箱
                val resultTemps: List<String> = RegexValidator.extractEmailsPrecise(value)
                if (resultTemps.isNotEmpty()) {
                    resultTemps[0]
                } else {
                    value
                }
            }

            8 -> {
                //提取手机号
                val phones: List<String> = RegexValidator.extractChinesePhoneNumbers(value)
                if (phones.isNotEmpty()) {
                    phones[0]
                } else {
                    value
                }
            }

            else -> {
                value
            }
        }
    }
}
