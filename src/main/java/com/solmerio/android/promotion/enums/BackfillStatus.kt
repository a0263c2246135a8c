/*
 * Maps backfill review codes to states; codes outside 1 to 4 yield UNKNOWN.
 */
package com.solmerio.android.promotion.enums

enum class BackfillStatus(val code: Int, val displayName: String) {
    REPORT(1, "待审核"),
    /**
     * Shares REPORT's display label, so only the code tells them apart.
     */
    WAIT(2, "待审核"),
    SUCCESS(3, "已通过"),
    FAIL(4, "未通过"),
    UNKNOWN(-1, "未知状态")
    ;

    companion object {
        fun fromCode(status: Int): BackfillStatus {
            return when (status) {
                1 -> REPORT
                2 -> WAIT
                3 -> SUCCESS
                4 -> FAIL
                else -> UNKNOWN
            }
        }
    }
}
