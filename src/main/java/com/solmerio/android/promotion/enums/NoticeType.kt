/*
 * Notice categories with numeric type codes 2 to 6 and Chinese descriptions.
 */
package com.solmerio.android.promotion.enums

/**
 * @description: 公告类型
 */

enum class NoticeType(val type: Int, val des: String) {
    PLATFORM(2, "平台公告"),
    COMPLIANCE(3, "合规专栏"),
    PRIVATE_MESSAGE(4, "站内信"),
    PROJECT_NOTICE(5, "项目通知"),
    PROJECT_SETTLEMENT(6, "数据结算");
}
