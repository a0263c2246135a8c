/*
 * Withdrawal states coded 1 to 4; the nullable statusValue is set on every entry.
 */
package com.solmerio.android.promotion.enums

/**
 * @description:提现状态
 */

enum class WithdrawalStatus(val statusName: String, val statusValue: Int?) {
    WAIT("提现中", 1),
    SUCCESS("提现成功", 2),
    FAIL("提现失败", 3),
    BACK("余额已退回", 4)
}
