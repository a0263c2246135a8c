/*
 * Shows project notices in a three-page tabbed dialog, with each page's content taken from a map
 * keyed by notice group. show(index) records the starting page and then opens the dialog. The
 * composed UI starts its pager at that page and keeps the tab row in step with the pager state. A
 * tap on the close icon below the card calls dismiss().
 */
package com.solmerio.android.promotion.ui.dialog

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.R
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.ThemeTabsV2
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.dialog.CustomBaseDialog
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.project.ProjectDetailsNotice
import com.solmerio.android.promotion.ui.compose.ProjectDataSettlement
import com.solmerio.android.promotion.ui.compose.ProjectNotice
import kotlinx.coroutines.launch

class ProjectNoticeDialog(context: Context, private val notices: Map<Int, List<ProjectDetailsNotice>>) : CustomBaseDialog(context) {

    @Composable
    override fun customizeTheme(): Theme {
        // Returns whatever Theme.theme holds when this is read during composition.
        return Theme.theme.value
    }

    override fun onInit() {
        setDialogContent{
            UI(notices, index){
                dismiss()
            }
        }
    }

    /**
     * Returns the dialog itself without changing anything.
     */
    fun setInfo() = this

    override fun show() {
        super.show()
    }

    /**
     * Passed to the UI as the pager's initial page, from 0 to 2.
     */
    private var index = 0
    fun show(index: Int) {
        this.index = index
        show()
    }
}

/**
 * 项目公告弹窗：page 0/1/2 展示 noticeList 中 key 1/2/3 的公告
 */
@Composable
private fun UI(notices: Map<Int, List<ProjectDetailsNotice>>, index: Int, onClose: () -> Unit) {
    val theme = LocalTheme.current
    val tabs = arrayListOf("公告", "项目通知", "数据结算")
    // initialPage counts only when the pager state is first remembered, so a later index change
    // does not move a pager that is already composed. pageCount follows tabs.size, which is 3.
    val pagerState = rememberPagerState(initialPage = index, pageCount = { tabs.size })
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Column(Modifier.fillMaxWidth().background(theme.backgroundColor, RoundedCornerShape(8.dp))) {
            ThemeTabsV2(pagerState.currentPage, tabs, 3, backgroundColor = theme.backgroundColor) {
                // scrollToPage is a suspend function, so the tab click launches it in the
                // remembered scope. It jumps without animation, and the tab row then follows
                // currentPage.
                scope.launch { pagerState.scrollToPage(it) }
            }
            // Page 0 passes key 1 to ProjectNotice. Page 1 passes key 2 and page 2 passes key 3 to
            // ProjectDataSettlement. A key missing from the map passes null.
            HorizontalPager(pagerState, Modifier.fillMaxWidth().height(400.dp).background(theme.surfaceColor)) { page ->
                if (page == 0) ProjectNotice(notices[1]) else ProjectDataSettlement(notices[page + 1])
            }
        }
        VSpacer(24.dp)
        // onClose is the lambda from onInit, so a tap on the icon dismisses the dialog.
        CommonIcon(R.mipmap.icon_v2_close, Modifier.clickable(onClick = onClose), theme.backgroundColor)
    }
}
