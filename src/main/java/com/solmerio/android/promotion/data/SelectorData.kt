/*
 * Pairs a mutable display string with mutable typed data, null by default.
 */
package com.solmerio.android.promotion.data

data class SelectorData<T>(
    var value: String,
    var data: T? = null,
)
