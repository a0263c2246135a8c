package com.solmerio.android.promotion.enums

//用户区域 国内 1 | 海外 2
enum class AreaType(val displayName: String, val code: Int) {
    /**
     * Codes are fixed integers, not derived from declaration order.
     */
    IN("国内", 1), OUT("海外", 2);
}
