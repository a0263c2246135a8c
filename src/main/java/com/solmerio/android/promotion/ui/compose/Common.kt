/*
 * Shared Compose widgets for the promotion screens. They take their colors from
 * LocalTheme.current, so the active theme decides their look. Most are stateless wrappers around
 * the baseui components. The banner and the search history keep their own state through remember
 * and LaunchedEffect, and the history also saves itself to Global's cache under a store key so it
 * survives later visits. Clicks on banners and agreement names leave the screen through
 * Utils.toActivity, while other clicks are handed back to the caller's lambdas.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.alibaba.fastjson2.JSONArray
import com.belneno.baseui.component.BackTitle
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.clickBuilder
import com.belneno.baseui.utils.styleBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.Global
import com.belneno.common.file.FileTool
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.data.Agreement
import com.solmerio.android.promotion.entity.BannerEntity
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.utils.Utils
import kotlinx.coroutines.delay
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory
import xyz.doikki.videoplayer.player.VideoView

@Composable
fun AgreementTips(
    selected: Boolean,
    vararg agreements: Agreement,
    onSelected: (Boolean) -> Unit
) {
    val theme = LocalTheme.current
    // Each agreement name is wrapped in book-title marks, and later steps find the span to style
    // and click by matching this exact wrapped text.
    val agreementNames = Array(agreements.size) { "《${agreements[it].name}》" }
    val agreementLinks = Array(agreements.size) { agreements[it].completeLink }

    val content = "我已详细阅读并同意" + agreementNames.joinToString("、")
    // Every wrapped name gets the primary color at 12sp, and the fixed lead-in phrase is tagged to
    // toggle the checkbox, so tapping the words also flips the selection.
    var contentBuilder = content.toAnnotatedStringBuilder()
        .styleBuilder(SpanStyle(theme.primaryColor, fontSize = 12.sp), *agreementNames)
        .clickBuilder("CommonCheck", { onSelected(!selected) }, "我已详细阅读并同意")
    // Each name gets its own tag, "clickTag_0", "clickTag_1" and so on, and opens its own
    // agreement's completeLink with its name as the page title; with zero agreements no link tags
    // are added.
    agreementNames.forEachIndexed { index, _ ->
        contentBuilder = contentBuilder.clickBuilder("clickTag_${index}", { Utils.toActivity(agreements[index].completeLink, agreements[index].name) }, agreementNames[index])
    }

    // The whole row is also clickable without a ripple, so a tap anywhere outside the link spans
    // toggles the selection through onSelected(!selected).
    VCenterRow(
        modifier = Modifier.clickable(interactionSource = null, indication = null) { onSelected(!selected) }
    ) {
        // The selected box is a tinted icon in the primary color, while the unselected one is an
        // untinted image.
        if(selected) {
            CommonIcon(R.mipmap.box_selected, Modifier.size(16.dp), theme.primaryColor)
        } else {
            CommonImage(R.mipmap.box_unselected, Modifier.size(16.dp))
        }
        HSpacer(4.dp)
        Text(contentBuilder.toAnnotatedString(), color = theme.tipsTextColor, fontSize = 12.sp)
    }
}

@Composable
fun AppTitleBar(
    title: String = "",
    rightText:String?="",
    @DrawableRes icon:Int=com.belneno.baseui.R.mipmap.icon_back,
    showRight:Boolean=false,
    dark:Boolean=true,
    onBack:(() -> Unit)? = {},
    // Other callers' names: tips (title); tvRight/menuTxt/menuText/rightOperate/actionButtonText/expandButton (rightText);
    // onMenuClick/onClickMenu/rightAction/onRightClicked/endContent/clickFirst (onRightClick); showDivider/showBottomLine (the shadow)
    tips: String? = null, tvRight: String? = null, menuTxt: String? = null, menuText: String? = null,
    rightOperate: String? = null, actionButtonText: String? = null, expandButton: String? = null,
    onMenuClick: (() -> Unit)? = null, onClickMenu: (() -> Unit)? = null, rightAction: (() -> Unit)? = null,
    onRightClicked: (() -> Unit)? = null, endContent: (() -> Unit)? = null, clickFirst: (() -> Unit)? = null,
    showDivider: Boolean = true, showBottomLine: Boolean = true, showRightIcon: Boolean = true, showBack: Boolean = true,
    onRightClick:(() ->Unit?)?={}
) {
    // tips, when non-null, replaces title; the alias parameters below follow the same rule of
    // "first non-null wins".
    val title = tips ?: title
    // The first non-null alias in the written order wins and rightText is the last fallback; when
    // showRightIcon is false the text becomes "" and no right button is drawn.
    val rightText = if (showRightIcon) tvRight ?: menuTxt ?: menuText ?: rightOperate ?: actionButtonText ?: expandButton ?: rightText else ""
    // The callback resolves the same way, so onMenuClick overrides every other alias and
    // onRightClick is used only when all of them are null.
    val onRightClick = onMenuClick ?: onClickMenu ?: rightAction ?: onRightClicked ?: endContent ?: clickFirst ?: onRightClick
     val theme = LocalTheme.current
    // A null onBack becomes an empty lambda. The final flag is true only when dark, showDivider
    // and showBottomLine are all true, so turning off any one of them clears it.
    BackTitle(
        title,
        icon,
        showRight || !showBack,
        onBack ?: {},
        arrayListOf(theme.titleBarColor, theme.titleBarColor2),
        theme.onTitleBarColor,
        dark && showDivider && showBottomLine
    ) {
        // The right pill only appears for non-empty text, and with the default rightText of "" it
        // stays hidden.
        if(rightText!!.isNotEmpty()) {
            Text(
                rightText,
                Modifier
                    .shadow(1.dp, RoundedCornerShape(25.dp))
                    .clip(RoundedCornerShape(25.dp))
                    .background(theme.onTitleBarColor)
                    .padding(8.dp, 0.dp)
                    .clickable(interactionSource = null, indication = null) { onRightClick?.invoke() },
                color = theme.titleBarColor,
                fontSize = 13.sp
            )
        }
    }

}

@Composable
fun Banner(
    pageItems:List<BannerEntity>,
    modifier:Modifier=Modifier,
    showIndicator:Boolean=true,
    indicatorPadding: Dp =4.dp,
    delayTime:Long=4500,
){
    val theme = LocalTheme.current
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // 定义PagerState，即页面的状态
        val pagerState = rememberPagerState(pageCount = { pageItems.size })
        val isDragged by pagerState.interactionSource.collectIsDraggedAsState() // 检测手指拖动轮播图的状态
        val interactionSource = remember { MutableInteractionSource() }
        val isPressed by interactionSource.collectIsPressedAsState() // 检测手指点击轮播图的状态

        //轮播动画
        if (!isDragged && !isPressed) {
            // This effect sits inside the if, so while the pager is dragged or isPressed is true
            // it leaves composition and is cancelled; once released it starts again and waits a
            // full delayTime before it moves.
            LaunchedEffect(pagerState, interactionSource) {
                delay(delayTime)//轮播时间间隔
                while (true) {
                    if (pageItems.isNotEmpty() && pagerState.pageCount > 0) {
                        // The next page wraps around: with 3 items and currentPage 2, (2 + 1) % 3
                        // = 0 goes back to the first banner; the emptiness check keeps % from
                        // dividing by zero.
                        val index = (pagerState.currentPage + 1) % pageItems.size
                        pagerState.animateScrollToPage(index)
                    }
                    delay(delayTime)//轮播时间间隔
                }
            }
        }

        //海报
        HorizontalPager(state = pagerState, beyondViewportPageCount = 2) { page ->
            val entity = pageItems[page]
            // Dots are stripped, so the check below matches whether the extension comes back with
            // or without its leading dot. The extension is lower-cased, so "MP4" also plays as
            // video.
            val fileType = FileTool.getFileExtension(entity.banner).replace(".","").lowercase()
            Box(
                Modifier
                    .fillMaxSize()
                    .clickable(interactionSource = null, indication = null) {
                        // A tap only navigates when type is not 3 and Utils.checkLogin() returns
                        // true; otherwise it does nothing.
                        if(entity.type != 3 && Utils.checkLogin()){
                            Utils.toActivity(entity.content)
                        }
                    },
                contentAlignment= Alignment.TopStart
            ) {
                // Extensions mp4 and webm play as muted, looping videos through ExoPlayer, and any
                // other extension, including none, is loaded as an image that is stretched to fill
                // the page.
                if(fileType == "mp4" || fileType == "webm"){
                    // factory runs once, when the page enters composition, and onRelease frees the
                    // player when the page leaves it, so paging away from a video releases it.
                    AndroidView(
                        factory = {it->
                            val videoView = VideoView(it)
                            videoView.setUrl(entity.banner.toCompleteUrl())
                            videoView.setMute(true)
                            videoView.setPlayerBackgroundColor(theme.backgroundColor.toArgb())
                            videoView.setPlayerFactory(ExoMediaPlayerFactory.create())
                            videoView.setLooping(true)
                            videoView.start()
                            videoView
                        },
                        modifier=Modifier.fillMaxSize(),
                        onRelease = { it.release() }
                    )
                } else {
                    GlideNetworkImage(
                        entity.banner.toCompleteUrl(),
                        Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                }
            }
        }

        // A single banner shows no dots. Each dot is 5dp, and the current page is opaque white
        // while the others are half transparent.
        if (showIndicator && pageItems.size > 1) {
            Row(
                Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(bottom = indicatorPadding),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                //添加小球并排列在Box的底部中心位置。
                repeat(pagerState.pageCount) {
                    // 根据当前页面状态决定颜色，促使当前页面指示器突出显示。
                    val color = if (pagerState.currentPage == it) Color.White else Color.White.copy(alpha = 0.5f)
                    // 定义小球的样式
                    Box(
                        modifier = Modifier
                            .padding(2.dp)
                            .clip(CircleShape)
                            .background(color)
                            .size(5.dp)
                    )
                }
            }
        }
    }
}

@Composable
fun ChildItem(
    title:String,
    modifier: Modifier=Modifier,
    centerContent:(@Composable RowScope.() -> Unit)? = {},
    rightContent:(@Composable RowScope.() -> Unit)? = {},
    onClick:()->Unit
){
    val theme = LocalTheme.current
    val interactionSource = remember { MutableInteractionSource() }
    // The caller's modifier receives the click, and because indication is null the row gives no
    // ripple feedback.
    Column(modifier = modifier.clickable(interactionSource, null) { onClick() }) {
        VCenterRow(modifier = Modifier.fillMaxWidth().padding(16.dp, 20.dp)) {
            Text(title, color = theme.titleTextColor, fontSize = 15.sp)
            // The weighted middle row takes all remaining width, which pushes rightContent and the
            // arrow to the end; a null slot simply renders nothing.
            VCenterRow(Modifier.weight(1f)) { centerContent?.invoke(this) }
            rightContent?.invoke(this)
            HSpacer(12.dp)
            CommonIcon(R.mipmap.right_arrow, Modifier.size(12.dp), theme.tipsTextColor)
        }
        // The divider is inset 16dp on both sides to match the row padding.
        HLine(Modifier.fillMaxWidth().padding(horizontal = 16.dp))
    }
}

@Composable
fun GroupItem(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
){
    val theme = LocalTheme.current
    // clip comes before background, so the background is painted inside the 10dp rounded corners.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(theme.backgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) { content() }
}

/**
 * 搜索框
 * @param initKeyword String
 * @param modifier Modifier
 * @param leftContent (@Composable RowScope.() -> Unit)?
 * @param showClear Boolean
 * @param hint String?
 * @param autoSearch Boolean
 * @param onChange ((String) -> Unit)?
 * @param textSize TextUnit
 * @param hintSize TextUnit
 * @param padding PaddingValues?
 * @param imeAction Int
 * @param onSearch (String) -> Unit
 */
@Composable
fun SearchBar(
    initKeyword: String,
    modifier: Modifier=Modifier,
    leftContent: (@Composable RowScope.() -> Unit)? = {},
    showClear: Boolean = true,
    hint: String? = "搜索",
    autoSearch: Boolean = false,
    onChange: ((String) -> Unit)? = {},
    textSize: TextUnit = 14.sp,
    hintSize: TextUnit = 14.sp,
    padding: PaddingValues? = PaddingValues(16.dp, 12.dp),
    imeAction: Int = 20,
    onSearch: (String) -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    val statusBarHeight = remember {
        mutableIntStateOf(0)
    }
    statusBarHeight.intValue = WindowInsets.systemBars.getTop(LocalDensity.current)
    val theme = LocalTheme.current

    // The keyword starts empty and only takes initKeyword once the effect below runs; a later
    // change to initKeyword overwrites anything the user has typed.
    val keyword = remember { mutableStateOf("") }
    LaunchedEffect(initKeyword) {
        keyword.value = initKeyword
    }
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        VCenterRow(modifier, Arrangement.Center) {
            leftContent?.invoke(this)
            // This same keyword state is handed to the content, so the reset above reaches the
            // field. Every change goes to onChange and, with autoSearch, straight to onSearch as
            // well. A null padding becomes 0dp and a null hint becomes "".
            with(SearchBarContent(focusRequester, keyboardController, theme, textSize, onSearch, Int.MAX_VALUE,
                { onChange?.invoke(it); if (autoSearch) onSearch(it) }, false, false, {}, keyword,
                padding ?: PaddingValues(0.dp), hint ?: "", hintSize)) { Content() }
        }
    }
}

/**
 * 搜索历史
 * @param searchKey String 搜索关键字
 * @param storeKey String? 缓存key
 * @param onClick (String) -> Unit 点击搜索历史回调
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SearchHistory(
    searchKey: String,
    storeKey: String? = "KEY_SEARCH_HISTORY",
    onClick: (String) -> Unit
) {
    /**
     * 搜索历史数据缓存
     * @param storeKey String
     * @param list SnapshotStateList<String>
     */
    fun saveCache(storeKey: String, list: SnapshotStateList<String>) {
        // toList stores a plain copy of the list instead of the snapshot list itself.
        Global.putCache(storeKey, list.toList())
    }

    val theme = LocalTheme.current
    // The list starts empty on each entry and is filled from the cache once by the first effect; a
    // missing cache leaves it empty and hides the panel.
    val historyList = remember { mutableStateListOf<String>() }
    LaunchedEffect(Unit) {
        val data = Global.getCache(storeKey!!, JSONArray::class.java)?.toJavaList(String::class.java)
        if (data != null) {
            historyList.addAll(data)
        }
    }
    // This runs each time searchKey changes; an empty key is ignored, so clearing the search box
    // adds no entry.
    LaunchedEffect(searchKey) {
        if (searchKey.isEmpty()) return@LaunchedEffect

        // A repeated keyword is removed first and then re-added at the front, so it moves to the
        // top instead of appearing twice.
        if (historyList.contains(searchKey)) {
            historyList.remove(searchKey)
        }
        // The trim happens before the insert: a list of 16 drops its last entry down to 15 and
        // then grows back to 16, so once 16 is reached the size stays there.
        if (historyList.size > 15) {
            historyList.removeAt(historyList.lastIndex)
        }
        historyList.add(0, searchKey)
        // Each accepted keyword is written to the cache at once, so the saved order matches what
        // is on screen.
        saveCache(storeKey!!, historyList)
    }

    // With no history, nothing at all is drawn, including the header and the clear button.
    if (historyList.isNotEmpty()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp, 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text("搜索记录", color = theme.contentTextColor, fontSize = 12.sp)
                Spacer(modifier = Modifier.weight(1f))
                VCenterRow(
                    Modifier.clickable(interactionSource = null, indication = null) {
                        // Clearing empties the cache as well, so the history stays empty on the
                        // next visit too.
                        historyList.clear()
                        saveCache(storeKey!!, historyList)
                    }
                ) {
                    CommonIcon(R.mipmap.delete)
                    HSpacer(2.dp)
                    Text("清空", color = theme.contentTextColor, fontSize = 12.sp)
                }
            }
            VSpacer(8.dp)
            // Only four rows of chips are drawn; entries that would wrap past them stay in the
            // list and the cache but are not shown.
            FlowRow(Modifier.fillMaxWidth(), maxLines = 4) {
                historyList.forEach { text ->
                    Text(
                        text = text,
                        modifier = Modifier
                            .padding(0.dp, 4.dp)
                            .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                            .padding(8.dp, 2.dp)
                            .clickable(interactionSource = null, indication = null) { onClick.invoke(text) },
                        color = theme.contentTextColor,
                        fontSize = 12.sp
                    )
                    // The spacer after each chip provides the gap between chips on the same row,
                    // because FlowRow is given no spacing of its own.
                    HSpacer(8.dp)
                }
            }
            VSpacer(8.dp)
        }
    }
}

@Composable
fun StatusLabel(status:Int){
    // Only statuses 3, 4 and 5 draw a 54 by 22dp badge; any other value renders nothing and takes
    // no space.
    when (status) {
        3 -> CommonImage(R.mipmap.project_down, Modifier.size(width = 54.dp, height = 22.dp))
        4 -> CommonImage(R.mipmap.project_stop, Modifier.size(width = 54.dp, height = 22.dp))
        5 -> CommonImage(R.mipmap.project_pre, Modifier.size(width = 54.dp, height = 22.dp))
    }
}

/**
 * 强调标题
 * @param title String
 */
@Composable
fun StressTitle(title: String) {
    val theme = LocalTheme.current
    VCenterRow(
        modifier = Modifier.fillMaxWidth()
    ) {
        // A 3 by 15dp bar with rounded corners in the primary color stands before the semibold
        // title as its accent.
        Spacer(
            modifier = Modifier
                .size(3.dp, 15.dp)
                .background(theme.primaryColor, RoundedCornerShape(3.dp))
        )
        HSpacer(4.dp)
        Text(title, color = theme.titleTextColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
