package com.solmerio.android.promotion.entity.msg

/**
 * 通知定义
 */
enum class NoticeMsg {
    // 刷新推广码
    REFRESH_PROMOTION_CODE,
    // 刷新媒介列表
    REFRESH_MEDIUM_LIST,
}
