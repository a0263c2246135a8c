package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.LazyHorizontalPager
import com.belneno.baseui.component.ThemeRadioBox
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.ThemeTabsV2
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.parseHtml
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.enums.NoticeType
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.viewmodel.NoticeModel
import kotlinx.coroutines.launch

class SystemNoticeActivity : SuperActivity() {

    @Composable
    private fun UI(index: Int) {
        val theme = LocalTheme.current

        // The order of these labels sets the page indices that noticeType and countList depend on.
        val noticeCategories = arrayListOf("公告", "站内信", "项目通知")
        val selected = remember { mutableIntStateOf(0) }
        val pagerState = rememberPagerState(initialPage = index, pageCount = { noticeCategories.size })
        val coroutineScope = rememberCoroutineScope()
        val noticeModel = viewModel<NoticeModel>()
        val countList = remember { mutableStateListOf<Int>() }

        // Keeps the highlighted tab in step when the user swipes the pager instead of tapping a
        // tab.
        LaunchedEffect(pagerState.currentPage) {
            selected.intValue = pagerState.currentPage
        }

        // The effect is keyed on unreadCount, so the decrement after reading a private message
        // re-runs it and reloads the badge numbers. countList holds one entry per tab in tab
        // order, and only the second tab (站内信) carries a count.
        LaunchedEffect(noticeModel.unreadCount.intValue) {
            noticeModel.getUnreadNum {
                countList.clear()
                countList.addAll(
                    arrayListOf(
                        0,
                        noticeModel.unreadCount.intValue,
                        0
                    )
                )
            }
        }

        HCenterColumns(
            modifier = Modifier
                .fillMaxSize()
        ) {
            AppTitleBar("通知")
            ThemeTabsV2(
                selected.intValue,
                noticeCategories,
                3,
                backgroundColor = theme.backgroundColor,
                numbers = countList,
                onTabSelected = { index ->
                    selected.intValue = index
                    coroutineScope.launch {
                        // Jumps to the page without animation, and uses the index just stored in
                        // selected.
                        pagerState.scrollToPage(selected.intValue)
                    }
                }
            )
            // 内容区域
            LazyHorizontalPager(
                pagerState = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(theme.surfaceColor)
                    .weight(1f),
                beyondViewportPageCount = 3,
                verticalAlignment = Alignment.Top
            ) { page ->
                PageContent(page, theme, noticeModel, this@SystemNoticeActivity)
            }
        }
    }

    @Composable
    private fun PageContent(
        page: Int,
        theme: Theme,
        noticeModel: NoticeModel,
        activity: SystemNoticeActivity
    ) {
        // The key gives each page its own SystemNoticeModel. Without it, all three pages would
        // share one instance and one list.
        val model = viewModel<SystemNoticeModel>(key = "notice_$page")
        val index = remember { mutableIntStateOf(0) }
        val isFirst = remember { mutableStateOf(true) }

        val registration = rememberRefreshAndLoadState()
        LaunchedEffect(index.intValue) {
            // The first run is skipped, so the initial composition fetches nothing here. Only a
            // later change of the radio index sets refreshing and reloads the list for the new
            // type.
            if (isFirst.value) {
                isFirst.value = false
                return@LaunchedEffect
            }
            registration.refreshing.value = true
            model.getNotices(noticeType(page,index)) {
                registration.completeRefreshAndLoad()
            }
        }
        Column(modifier = Modifier.fillMaxSize()) {
            // Only pages 0 and 2 have sub-categories. On page 1 the radio index stays 0, and
            // noticeType ignores it there.
            if (page == 0) {
                VSpacer(16.dp)
                val categories = arrayListOf("平台公告", "合规专栏")
                ThemeRadioBox(
                    categories,
                    index.intValue,
                    4,
                    35.dp,
                    theme.backgroundColor,
                    onIndexChange = {
                        index.intValue = it
                    }
                )
            }
            if (page == 2) {
                VSpacer(16.dp)
                val categories = arrayListOf("项目通知", "数据结算")
                ThemeRadioBox(
                    categories,
                    index.intValue,
                    4,
                    35.dp,
                    theme.backgroundColor,
                    onIndexChange = {
                        index.intValue = it
                    }
                )
            }
        ThemeRefreshAndLoadBox(
            model.list,
            { model.hasMore },
            registration,
            { model.getNotices(noticeType(page,index),it, onComp = {
                registration.completeRefreshAndLoad()
            }) },
            { model.list[it].id }) { i ->
                val item = model.list[i]
                VCenterRow(modifier = Modifier
                    .padding(16.dp, 12.dp, 16.dp, 0.dp)
                    .fillMaxWidth()
                    .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                    .padding(16.dp)
                    .clickable {
                        // Private messages are marked read through noticeModel.readNotice, and
                        // only while isRead is 0. The shared unread count also drops then. Other
                        // types go through model.localRead on every click.
                        if (item.type == NoticeType.PRIVATE_MESSAGE.type){
                            // 已读
                            if (item.isRead == 0){
                                noticeModel.readNotice(item.id){
                                    noticeModel.unreadCount.intValue--
                                    model.updateReadItem(item)
                                }
                            }
                        }else{
                            // 已读
                            model.localRead(item.id){
                                model.updateReadItem(item)
                            }
                        }
                        // The details screen opens right away. It does not wait for either read
                        // callback.
                        SystemNoticeDetailsActivity.start(activity.activity, item)
                    }) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = item.title, color = theme.titleTextColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        VSpacer(4.dp)
                        Text(
                            text = item.content.parseHtml {},
                            color = theme.contentTextColor.copy(0.9f),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 16.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        VSpacer(8.dp)
                        Text(
                            text = item.createdTime, color = theme.tipsTextColor,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Normal, lineHeight = 14.sp
                        )
                    }
                    HSpacer(6.dp)
                    // The red dot and the spacer after it appear only for unread items, so read
                    // rows lose 6dp of gap before the arrow.
                    if (item.isRead == 0) {
                        Spacer(
                            modifier = Modifier
                                .size(5.dp)
                                .clip(RoundedCornerShape(5.dp))
                                .background(Color.Red)
                        )
                        HSpacer(6.dp)
                    }
                    CommonIcon(
                        R.mipmap.right_arrow,
                        Modifier.size(12.dp),
                        theme.tipsTextColor
                    )
                }
                VSpacer(8.dp)
            }
        }
    }

    /**
     * Maps a pager page and its radio index to a notice type. For example, page 2 with index 1
     * gives PROJECT_SETTLEMENT. Page 1 ignores the index. Any unmatched pair falls back to
     * PLATFORM.
     */
    private fun noticeType(index: Int,selected:MutableIntState): NoticeType {
        return if (index == 0 && selected.intValue == 0){
            NoticeType.PLATFORM
        }else if (index == 0 && selected.intValue == 1){
            NoticeType.COMPLIANCE
        }else if (index == 1){
            NoticeType.PRIVATE_MESSAGE
        }else if (index == 2 && selected.intValue == 0){
            NoticeType.PROJECT_NOTICE
        }else if (index == 2 && selected.intValue == 1){
            NoticeType.PROJECT_SETTLEMENT
        }else{
            NoticeType.PLATFORM
        }
    }

    override fun onInitData() {
    }

    override fun onInitEvent() {
    }

    @Composable
    override fun ContentUI() {
        // The starting tab comes from the "index" query parameter of the intent data. A missing or
        // non-numeric value opens the first tab.
        val index = intent.data?.getQueryParameter("index")?.toIntOrNull() ?: 0
        UI(index)
    }
}
