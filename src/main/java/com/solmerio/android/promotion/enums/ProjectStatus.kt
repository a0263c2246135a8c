package com.solmerio.android.promotion.enums

/**
 * @description: 项目状态 1-草稿 2-已上架 3-已下架 4-已暂停 5-预上架
 */

enum class ProjectStatus(val status: Int, val displayName: String) {
    /**
     * Codes 1 to 5 follow declaration order; there is no UNKNOWN fallback.
     */
    DRAFT(1, "草稿"),
    ON(2, "已上架"),
    OFF(3, "已下架"),
    STOP(4, "已暂停"),
    PRE(5, "预上架");
}
