/*
 * Ascending or descending price ordering, with no attached codes.
 */
package com.solmerio.android.promotion.enums

enum class SortType {
    PRICE_ASC, PRICE_DESC
}
