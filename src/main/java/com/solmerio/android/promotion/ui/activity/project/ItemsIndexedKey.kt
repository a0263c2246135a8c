/*
 * Key function for an indexed lazy list: it passes the index and the income at that index to the
 * supplied key lambda and returns that lambda's result.
 */
package com.solmerio.android.promotion.ui.activity.project

import com.solmerio.android.promotion.entity.project.ProjectIncome

internal class ItemsIndexedKey(
    private val key : (Int, ProjectIncome) -> Any,
    private val items : MutableList<ProjectIncome>
) : (Int) -> Any {

    override fun invoke(index : Int) : Any  = key(index, (items[index]))

}
