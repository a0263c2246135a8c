/*
 * Defines the short-drama page's top menu: five icon-and-label entries built with ShortTopMenu,
 * and a row that wraps each entry in a clickable HCenterColumns. Every tap first calls
 * Utils.checkLogin and does nothing more when it returns false. Otherwise the tap builds a Zct
 * route and opens it with Utils.toActivity, or opens an H5 page for the beginner guide. The
 * drama-guide entry first asks TypeManager for the course type list and navigates only from that
 * callback. A 300 dp empty-state view for the page is kept alongside.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.EmptyView
import com.belneno.baseui.component.HCenterColumns
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.manager.TypeManager
import com.solmerio.android.promotion.utils.H5Pages
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

object ComposableSingletonsShortPlayPageKt {
    /**
     * collectionMenu to dramaCategoryMenu are the icon and label content for the five entries in topMenuRow.
     * Changing their order here does not reorder the row.
     */
    @Suppress("ktlint:standard:function-naming")
    internal val collectionMenu: @Composable ColumnScope.() -> Unit = { ShortTopMenu(R.mipmap.video_my_collection, "我的收藏") }

    // 教程
    @Suppress("ktlint:standard:function-naming")
    internal val beginnerGuideMenu: @Composable ColumnScope.() -> Unit = { ShortTopMenu(R.mipmap.video_beginner_guide, "新手指南") }

    @Suppress("ktlint:standard:function-naming")
    internal val dramaGuideMenu: @Composable ColumnScope.() -> Unit = { ShortTopMenu(R.mipmap.video_short_drama_guide, "短剧攻略") }

    @Suppress("ktlint:standard:function-naming")
    internal val newDramaMenu: @Composable ColumnScope.() -> Unit = { ShortTopMenu(R.mipmap.video_new_drama_promo, "新剧预告") }

    @Suppress("ktlint:standard:function-naming")
    internal val dramaCategoryMenu: @Composable ColumnScope.() -> Unit = { ShortTopMenu(R.mipmap.video_short_drama_category, "短剧分类") }

    /**
     * Entries show in call order: collection, beginner guide, drama guide, new drama, category.
     * Passing null for interactionSource and indication means taps draw no press indication.
     */
    @Suppress("ktlint:standard:function-naming")
    internal val topMenuRow: @Composable RowScope.() -> Unit = {
        HCenterColumns(
            modifier = Modifier.clickable(interactionSource = null, indication = null, onClick = {
                if (Utils.checkLogin()) {
                    // Opens the collection route with no parameters.
                    Zct.build("/project/video/collect").also(Utils::toActivity)
                }
            }),
            content = collectionMenu,
        )
        HCenterColumns(
            modifier = Modifier.clickable(interactionSource = null, indication = null, onClick = {
                if (Utils.checkLogin()) {
                    // This entry opens an H5 page through H5Pages instead of a Zct route.
                    H5Pages.startH5Page(H5Pages.shortVideoGuide)
                }
            }),
            content = beginnerGuideMenu,
        )
        HCenterColumns(
            modifier = Modifier.clickable(interactionSource = null, indication = null, onClick = {
                if (Utils.checkLogin()) {
                    // Navigation runs inside the callback passed to getCourseTypeList, so
                    // courseTypeList is read there, not before the call.
                    TypeManager.getCourseTypeList {
                        // Looks up the position of the type whose name equals the drama-guide
                        // label; no match leaves index null. For example, a list of [A, 短剧攻略, B]
                        // gives 1.
                        val index = TypeManager.courseTypeList.firstOrNull { it.name == "短剧攻略" }?.run { TypeManager.courseTypeList.indexOf(this) }
                        // The index is sent as a string under "index". A null or -1 value becomes
                        // a null map value.
                        Zct.build(
                            "/project/course/all",
                            params = hashMapOf("index" to index?.takeIf { it != -1 }?.toString()),
                        ).also(Utils::toActivity)
                    }
                }
            }),
            content = dramaGuideMenu,
        )
        HCenterColumns(
            modifier = Modifier.clickable(interactionSource = null, indication = null, onClick = {
                if (Utils.checkLogin()) {
                    // Opens the new-drama route with no parameters.
                    Zct.build("/project/video/lastNew").also(Utils::toActivity)
                }
            }),
            content = newDramaMenu,
        )
        HCenterColumns(
            modifier = Modifier.clickable(interactionSource = null, indication = null, onClick = {
                if (Utils.checkLogin()) {
                    // Opens the full drama list route with no parameters.
                    Zct.build("/project/video/all").also(Utils::toActivity)
                }
            }),
            content = dramaCategoryMenu,
        )
    }

    /**
     * Full-width 300 dp empty view with no receiver, so it can be placed outside a row or column
     * scope.
     */
    @Suppress("ktlint:standard:function-naming")
    internal val emptyState: @Composable () -> Unit =
        { EmptyView(modifier = Modifier.fillMaxWidth().height(300.dp)) }
}
