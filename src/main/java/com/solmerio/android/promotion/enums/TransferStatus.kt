/*
 * Transfer status filter; ALL has a null statusValue, the others codes 1 to 3.
 */
package com.solmerio.android.promotion.enums

/**
 * @description:额度转移
 */

enum class TransferStatus(val statusName: String, val statusValue: Int?) {
    ALL("全部", null),
    SUCCESS("已完成", 1),
    WAIT("提现中", 2),
    FAIL("提现失败", 3)
}
