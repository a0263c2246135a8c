/*
 * Maps numeric application review status codes to enum entries with Chinese display labels,
 * falling back to UNKNOWN for any other code.
 */
package com.solmerio.android.promotion.enums

/**
 * @description: 申请状态
 */

enum class ApplyStatus(val status: Int, val displayName: String) {
    WAIT(1, "审核中"),
    PASS(2, "已通过"),
    FAILED(3, "未通过"),
    STOP(4, "清退"),
    RISK(5, "风控中"),
    INVALID(6, "失效"),
    UNKNOWN(-1, "未知");

    companion object {
        /**
         * Matches literal codes, not each entry's status field, so a new entry also needs a branch
         * here.
         */
        fun fromCode(status: Int): ApplyStatus {
            return when (status) {
                1 -> WAIT
                2 -> PASS
                3 -> FAILED
                4 -> STOP
                5 -> RISK
                6 -> INVALID
                else -> UNKNOWN
            }
        }
    }
}
