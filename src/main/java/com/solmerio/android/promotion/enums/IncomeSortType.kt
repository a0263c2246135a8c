/*
 * Ascending and descending sort orders keyed on parent reward.
 */
package com.solmerio.android.promotion.enums

enum class IncomeSortType {
    PARENT_REWARD_ASC,
    PARENT_REWARD_DESC
}
