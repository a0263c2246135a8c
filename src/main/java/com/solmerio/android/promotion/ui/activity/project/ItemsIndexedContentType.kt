/*
 * Content-type function for an indexed list of project incomes: it reads the entry at the index,
 * then returns null.
 */
package com.solmerio.android.promotion.ui.activity.project

import com.solmerio.android.promotion.entity.project.ProjectIncome

internal class ItemsIndexedContentType(private val items : MutableList<ProjectIncome>) : (Int) -> Any?  {

    override fun invoke(index : Int) : Any? {
        items[index]
        return null
    }

}
