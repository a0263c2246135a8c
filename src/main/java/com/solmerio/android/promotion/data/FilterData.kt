/*
 * Wraps a list of filter groups, each one a FilterItem of type T.
 */
package com.solmerio.android.promotion.data

class FilterData<T>(
    val dataset: List<FilterItem<T>>
)
