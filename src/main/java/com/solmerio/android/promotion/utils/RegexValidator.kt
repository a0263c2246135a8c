package com.solmerio.android.promotion.utils

/**
 * 正则表达式验证工具类
 */
object RegexValidator {

    /**
     * 验证普通邮箱地址（宽松模式）
     * @param input 待验证的字符串
     * @return 是否为有效邮箱
     */
    fun isEmail(input: String): Boolean {
        val regex = "^[\\w-\\.]+@([\\w-]+\\.)+[\\w-]{2,4}\$"
        return input.matches(regex.toRegex())
    }

    /**
     * 提取文本中的普通邮箱（精确模式）
     * @param text 待提取文本
     * @return 邮箱列表
     */
    fun extractEmailsPrecise(text: String): List<String> {
        // Finds every non-overlapping match; the word boundaries stop a match from starting or
        // ending inside a longer word, and the last label needs two or more letters.
        val regex = "\\b[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}\\b".toRegex()
        return regex.findAll(text).map { it.value }.toList()
    }

    /**
     * 验证中国大陆手机号
     * @param input 待验证的字符串
     * @return 是否为有效手机号
     */
    fun isChinesePhoneNumber(input: String): Boolean {
        val regex = "^1[3-9]\\d{9}$"
        return input.matches(regex.toRegex())
    }

    /**
     * 提取文本中的中国大陆手机号
     * @param text 待提取文本
     * @return 手机号列表
     */
    fun extractChinesePhoneNumbers(text: String): List<String> {
        // There are no boundaries, so a longer digit run still yields its first 11-digit part:
        // "8613800138000" gives "13800138000".
        val regex = "(1[3-9]\\d{9})".toRegex()
        return regex.findAll(text).map { it.value }.toList()
    }

    /**
     * 验证国际电话号码（简化版）
     * @param input 待验证的字符串
     * @return 是否为有效电话号码
     */
    fun isInternationalPhoneNumber(input: String): Boolean {
        // Optional leading plus, a non-zero first digit and 8 to 15 digits in all; spaces or
        // dashes fail.
        val regex = "^\\+?[1-9]\\d{7,14}$"
        return input.matches(regex.toRegex())
    }

    /**
     * 验证HTTP/HTTPS链接（宽松模式）
     * @param input 待验证的字符串
     * @return 是否为有效链接
     */
    fun isHttpLink(input: String): Boolean {
        // The host needs at least one dot and any path must start with a slash, so a port such as
        // ":8080" fails.
        val regex = "^https?:\\/\\/([\\w-]+\\.)+[\\w-]+(\\/[\\w- .\\/?%&=#]*)?$"
        return input.matches(regex.toRegex())
    }

    /**
     * 提取文本中的HTTP/HTTPS链接（精确模式）
     * @param text 待提取文本
     * @return 链接列表
     */
    fun extractHttpLinksPrecise(text: String): List<String> {
        val regex = "https?://[^\\s\"'<>]+".toRegex()
        return regex.findAll(text).map { it.value }.toList()
    }

    /**
     * 验证纯数字
     * @param input 待验证的字符串
     * @return 是否为纯数字
     */
    fun isNumeric(input: String): Boolean {
        val regex = "^\\d+$"
        return input.matches(regex.toRegex())
    }

    /**
     * 验证纯英文字母
     * @param input 待验证的字符串
     * @return 是否为纯英文字母
     */
    fun isAlphabetic(input: String): Boolean {
        val regex = "^[a-zA-Z]+$"
        return input.matches(regex.toRegex())
    }

    /**
     * 验证英文字母和数字
     * @param input 待验证的字符串
     * @return 是否为字母和数字的组合
     */
    fun isAlphanumeric(input: String): Boolean {
        val regex = "^[a-zA-Z0-9]+$"
        return input.matches(regex.toRegex())
    }

    /**
     * 验证英文字母、数字和下划线
     * @param input 待验证的字符串
     * @return 是否为字母、数字和下划线的组合
     */
    fun isAlphanumericWithUnderscore(input: String): Boolean {
        val regex = "^[a-zA-Z0-9_]+$"
        return input.matches(regex.toRegex())
    }
}
