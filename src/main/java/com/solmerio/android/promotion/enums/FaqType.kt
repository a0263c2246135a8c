/*
 * Enumerates FAQ categories, each pairing a numeric typeCode with a Chinese display name. Codes
 * are grouped by their ten-thousands digit, so entries of one topic family share a prefix: 20000
 * and 20001 are both short drama entries, and 30000 to 30007 are all gold leader entries.
 */
package com.solmerio.android.promotion.enums

/**
 * No lookup from typeCode back to an entry is declared here, so a new code only needs a new entry
 * with a unique number.
 */
enum class FaqType(val typeCode: Int, val typeName: String) {
    /**
     * APP项目热门问题
     */
    APP_PROJECT_QUESTIONS(10000, "APP项目热门问题"),

    /**
     * 推短剧常见问题
     */
    SHORT_DRAMA_QUESTIONS(20000, "推短剧常见问题"),

    /**
     * 推短剧挂载教程
     */
    SHORT_DRAMA_TUTORIAL_QUESTIONS(20001, "推短剧挂载教程"),

    /**
     * 开通金牌团长常见问题
     */
    GOLD_LEADER_FAQ(30000, "开通金牌团长常见问题"),

    /**
     * 金牌团长奖励说明
     */
    GOLD_LEADER_REWARD_INFO(30001, "金牌团长奖励说明"),

    /**
     * 金牌团长赠送说明
     */
    GOLD_LEADER_GIFT_INFO(30002, "金牌团长赠送说明"),

    /**
     * 金牌团长开通说明页面
     */
    GOLD_LEADER_ACTIVATION_GUIDE(30003, "金牌团长开通说明页面"),

    /**
     * 什么是金牌团长分红
     */
    GOLD_LEADER_DIVIDEND(30004, "什么是金牌团长分红"),

    /**
     * 金牌团长分红说明
     */
    GOLD_LEADER_DIVIDEND_INFO(30005, "金牌团长分红说明"),

    /**
     * 金牌团长活跃下级现金奖励规则说明
     */
    GOLD_LEADER_CASH_REWARD_RULE(30006, "金牌团长活跃下级现金奖励规则说明"),

    /**
     * 金牌团长活跃下级现金奖励攻略说明
     */
    GOLD_LEADER_CASH_REWARD_GUIDE(30007, "金牌团长活跃下级现金奖励攻略说明"),

    /**
     * 新手教程
     */
    NEWBIE_TUTORIAL(40000, "新手教程"),

    /**
     * 团队搭建技巧
     */
    TEAM_QUESTIONS(50000, "团队搭建技巧"),

    /**
     * 提现说明
     */
    WITHDRAW_ORDER_QUESTIONS(60000, "提现说明"),
}
