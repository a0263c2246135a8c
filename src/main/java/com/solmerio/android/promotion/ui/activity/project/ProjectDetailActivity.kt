/*
 * Shows one project's detail page. The activity reads the project id from the launching URI and
 * stores it in a ProjectDetailModel. It then starts the detail request and, when logged in, the
 * statistics request. The composables below render whatever the model holds and recompose as its
 * state changes. Layout feedback also flows back: List writes isSticky and pagerState into the
 * model, and UI uses them to draw pinned tabs over the content. Under auto theming, the activity
 * swaps the app theme to one generated from the project icon.
 */
package com.solmerio.android.promotion.ui.activity.project

import android.content.Intent
import androidx.compose.runtime.Composable
import com.belneno.common.utils.ImageUtils
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.manager.ProjectManager
import com.solmerio.android.promotion.manager.ThemeManager
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.utils.ThemeTool
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonIconV3
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.LazyHorizontalPager
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeButton2
import com.belneno.baseui.component.ThemeContainer
import com.belneno.baseui.component.ThemePullToRefreshBox
import com.belneno.baseui.component.ThemeTabsV5
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.darken
import com.belneno.baseui.utils.toDp
import com.belneno.baseui.utils.toPx
import com.belneno.baseui.utils.transparency
import com.belneno.common.Global
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.project.ProjectBasicInfo
import com.solmerio.android.promotion.entity.project.ProjectDetailsInfo
import com.solmerio.android.promotion.entity.project.ProjectHomeDetails
import com.solmerio.android.promotion.enums.ShareType
import com.solmerio.android.promotion.ext.activity
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.manager.InviteCodeManager
import com.solmerio.android.promotion.manager.ShareManager
import com.solmerio.android.promotion.ui.compose.Banner
import com.solmerio.android.promotion.ui.compose.ProjectInfo
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.viewmodel.BannerViewModel
import kotlinx.coroutines.launch

/**
 * One model instance lives as long as the activity, and onNewIntent reloads it in place rather
 * than creating a new one.
 */
class ProjectDetailActivity : SuperActivity() {
    private val model = ProjectDetailModel()

    @Composable
    override fun ContentUI() {
        UI(model = model)
    }

    override fun onInitEvent() {}

    override fun onInitData() {
        val intent = intent
        initData(intent)
    }

    override fun onDestroy() {
        // model.theme is filled only when a theme was generated from the icon, so the app theme is
        // put back only in that case.
        model.theme.value?.let { ThemeManager.applyTheme(it) }
        super.onDestroy()
    }

    override fun onResume() {
        // Set on resume and cleared on pause, so ProjectManager names this project only while the
        // page is in the foreground.
        ProjectManager.currentProjectId = model.id.value
        super.onResume()
    }

    override fun onPause() {
        ProjectManager.currentProjectId = null
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // When the activity is reused, a new intent switches the page to the new id through the
        // same loading path.
        initData(intent)
    }

    private fun initData(intent: Intent) {
        // The id comes from the query string of the intent's data URI. An intent with no data or
        // no id parameter closes the page after a toast.
        val id = intent.data?.getQueryParameter("id")
        if (id == null) {
            showToast("项目ID异常")
            finish()
            return
        }
        model.id.value = id
        ProjectManager.currentProjectId = model.id.value
        val dialog = showLoading()
        // The loading dialog is dismissed only in this callback. The notice dialog opens only
        // after details arrive and only if they list at least one notice.
        model.getProjectDetails {
            dialog.dismiss()
            if (!model.project.value?.noticeList.isNullOrEmpty())
                model.showNoticeDialog()
            // With auto theme, derive the theme from the project icon
            if (ThemeManager.isAutoTheme) {
                ImageUtils.loadBitmap(
                    model.project.value?.projectIcon?.toCompleteUrl().orEmpty()
                ) {
                    if (it == null) return@loadBitmap
                    // The theme active before the switch is saved first so onDestroy can restore
                    // it; a null bitmap leaves both the saved and the applied theme untouched.
                    model.theme.value = ThemeManager.getTheme()
                    ThemeManager.applyTheme(ThemeTool.generateThemeFromBitmap(it))
                }
            }
        }
        // Statistics load independently of the details and are not covered by the loading dialog.
        if (Core.isLogin())
            model.getStatisticsDetails()
    }
}

/**
 * Header behind the title bar: a two-colour gradient with a tinted, cropped background image and
 * the project icon, name and id. Content is shifted up 25dp over the 50dp bottom padding, so about
 * 25dp of it stays visible below the text.
 */
@Composable
internal fun Top(model: ProjectDetailModel, values: PaddingValues) {
    val theme = LocalTheme.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.linearGradient(
                    listOf(
                        theme.primaryVariant,
                        theme.primaryColor,
                    )
                )
            ),
        contentAlignment = Alignment.TopStart
    ) {
        CommonImage(
            resId = R.mipmap.project_details_top_bg,
            modifier = Modifier
                .fillMaxSize()
                .scale(1.25f),
            colorFilter = ColorFilter.tint(color = theme.backgroundColor.copy(alpha = 0.3f)),
            contentScale = ContentScale.Crop,
        )
        // values carries the container's top padding, so the row starts 15dp below it.
        VCenterRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    top = values.calculateTopPadding() + 15.dp,
                    end = 16.dp,
                    bottom = 50.dp,
                )
        ) {
            GlideNetworkImage(
                url = model.project.value?.projectIcon?.toCompleteUrl()?: "",
                modifier = Modifier
                    .size(55.dp)
                    .clip(RoundedCornerShape(8.dp))
            )
            HSpacer(12.dp)
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                VCenterRow {
                    Text(
                        text = model.project.value?.projectName ?: "",
                        color = theme.contentTextColor
                    )
                }
                VSpacer(8.dp)
                VCenterRow {
                    Text(
                        text = model.id.value,
                        color = theme.tipsTextColor
                    )
                }
            }
        }
    }
}

/**
 * Single-line notice strip. Tapping anywhere on it reopens the notice dialog, and passing null for
 * both interaction source and indication suppresses the ripple. A red 5dp dot appears only while
 * model.hasUnRead is true.
 */
@Composable
private fun AnnouncementUI(
    model: ProjectDetailModel,
) {
    val theme = LocalTheme.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(25.dp)
            .clickable(interactionSource = null, indication = null) {
                model.showNoticeDialog()
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .width(40.dp)
                .fillMaxHeight(),
            contentAlignment = Alignment.Center
        ) {
            CommonImage(
                resId = R.mipmap.bg_detail_announcement_title,
                modifier = Modifier
                    .fillMaxSize(),
                colorFilter = ColorFilter.tint(
                    color = theme.primaryColor.darken(0.1f),
                ),
                contentScale = ContentScale.FillWidth
            )
            Text(
                text = "公告",
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Box(
            modifier = Modifier
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            CommonIconV3(
                resId = R.mipmap.bg_detail_announcement_item,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
                colorList = arrayListOf(
                    theme.primaryColor.transparency(0.1f),
                    theme.backgroundColor
                )
            )
            VCenterRow {
                Text(
                    text = "项目变更公告",
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 12.dp),
                    color = theme.contentTextColor,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                HSpacer(8.dp)
                if (model.hasUnRead.value) {
                    Spacer(
                        modifier = Modifier
                            .size(5.dp)
                            .clip(RoundedCornerShape(5.dp))
                            .background(Color.Red)
                    )
                    HSpacer(8.dp)
                }
                CommonIcon(
                    resId = R.mipmap.right_arrow,
                    modifier = Modifier.size(10.dp),
                    tint = theme.tipsTextColor
                )
                HSpacer(8.dp)
            }
        }
    }
}

/**
 * Global is initialised with the preview context before the model is built. An empty
 * ProjectHomeDetails is set because UI draws nothing while project is null.
 */
@Preview
@Composable
private fun PreviewUI() {
    Global.init(LocalContext.current)
    val model = ProjectDetailModel()
    model.project.value = ProjectHomeDetails()
    UI(model)
}

/**
 * Root composable; nothing is drawn until model.project is non-null. Pull-to-refresh turns the
 * indicator on and off only around the detail request. The statistics request runs alongside it
 * and does not affect the indicator.
 */
@Composable
internal fun UI(model: ProjectDetailModel) {
    val theme = LocalTheme.current
    val scope = rememberCoroutineScope()
    val refreshing = remember { mutableStateOf(false) }
    val density = LocalDensity.current
    val bottom = WindowInsets.navigationBars.getBottom(density)
    if (model.project.value != null) {
        ThemePullToRefreshBox(
            isRefreshing = refreshing.value,
            onRefresh = {
                refreshing.value = true
                model.getProjectDetails {
                    refreshing.value = false
                }
                if (Core.isLogin()) {
                    model.getStatisticsDetails()
                }
            }
        ) {
            ThemeContainer(
                title = model.project.value?.projectName ?: "",
                enable = true,
                topCompose = { paddingValues, _ -> Top(model, paddingValues) },
                scrollState = model.scrollState,
                compose = { paddingValues ->
                    Content(model)
                }
            )
            // Placed after the container in the same box, so the button bar is drawn over the
            // scrolling content at the bottom.
            Buttons(
                model = model,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
            )
            // When List reports that the pager has reached the title bar, a copy of the tabs is
            // drawn here over the content, at model.top less 10px. Meanwhile List leaves an empty
            // box of the tabs' height in their place.
            if (model.isSticky.value) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .offset {
                            IntOffset(
                                x = 0,
                                y = (model.top.value.roundToPx() - 10)
                            )
                        }
                        .background(theme.backgroundColor),
                    contentAlignment = Alignment.TopStart
                ) {
                    ThemeTabsV5(
                        index = model.selected.value,
                        items = model.tabs.map { it.value },
                        onClick = {
                            model.selected.intValue = it
                            scope.launch {
                                // pagerState stays null until List has published it; until then a
                                // tap only changes the selected index.
                                model.pagerState?.scrollToPage(model.selected.value)
                            }
                        }
                    )
                }
            }
        }
    }
}

/**
 * Sheet below the header, raised 25dp so its rounded top corners overlap the header; its children
 * appear only once the project is loaded.
 */
@Composable
internal fun Content(model: ProjectDetailModel) {
    val theme = LocalTheme.current
    HCenterColumns(
        modifier = Modifier
            .offset(y = (-25).dp)
            .fillMaxSize()
            .background(theme.backgroundColor, RoundedCornerShape(25.dp, 25.dp, 0.dp, 0.dp)),
    ) {
        if (model.project.value != null) {
            Info(model)
            VSpacer(2.dp)
            List(model)
        }
    }
}

/**
 * Each LaunchedEffect has its own key. The banner request runs once when Info enters composition.
 * Read state is refreshed whenever the project object is replaced, for example after
 * pull-to-refresh. Statistics are fetched again when the login token changes, which can repeat the
 * request the activity already made.
 */
@Composable
private fun Info(model: ProjectDetailModel) {
    val theme = LocalTheme.current
    // viewModel() scopes the banner model to the nearest ViewModelStoreOwner, so its list survives
    // recomposition.
    val bannerModel: BannerViewModel = viewModel()
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) {
        bannerModel.getBanner(3, model.id.value)
    }
    val project = model.project.value
    LaunchedEffect(project) {
        model.refreshRead()
    }
    LaunchedEffect(Core.token.value) {
        if (Core.isLogin()) {
            model.getStatisticsDetails()
        }
    }
    HCenterColumns(
        modifier = Modifier
            .padding(16.dp)
    ) {
        // The statistics row needs both a login and loaded statistics; either one alone shows
        // nothing.
        if (Core.isLogin() && model.statisticsDetails.value != null) {
            VCenterRow(
                modifier = Modifier
            ) {
                StatisticsRow(model, theme)
            }
        }
        VSpacer(16.dp)
        AnnouncementUI(model)
        // Banners are skipped entirely for the channel InviteCodeManager reports, and also when
        // the list is empty.
        if (!InviteCodeManager.isHuaWeiChannel()) {
            if (bannerModel.bannerList.isNotEmpty()) {
                VSpacer(16.dp)
                // aspectRatio is width over height, so a 345dp-wide banner is 60dp tall.
                Banner(
                    pageItems = bannerModel.bannerList,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(5.75f)
                        .clip(RoundedCornerShape(8.dp)),
                    delayTime = 2500L
                )
            }
        }
    }
}

/**
 * Tabs plus a horizontal pager with one page per entry in model.tabs. maxHeight records each
 * composed page's measured height in pixels, keyed by page index, so the vertical scroll can be
 * clamped when switching to a shorter page.
 */
@Composable
private fun List(model: ProjectDetailModel) {
    val pagerState = rememberPagerState(initialPage = 0, pageCount = { model.tabs.size })
    val maxHeight = remember { mutableStateMapOf<Int, Int>() }
    LaunchedEffect(pagerState) {
        // Hands the pager state to the model, so the pinned tabs drawn by UI can scroll the same
        // pager.
        model.pagerState = pagerState
    }
    val scope = rememberCoroutineScope()
    // Runs on every page change, whether from a swipe or a tab tap, and keeps model.selected in
    // step. If the new page has been measured and the scroll offset exceeds its height, the scroll
    // is pulled back: offset 1200 with a page 800 high becomes 800. Unmeasured pages leave the
    // scroll as it is.
    LaunchedEffect(pagerState.currentPage) {
        model.selected.intValue = pagerState.currentPage
        maxHeight[pagerState.currentPage]?.let {
            if (model.scrollState.value > it) {
                model.scrollState.scrollTo(it)
            }
        }
    }
    // While the tabs are pinned, UI draws them instead. This placeholder keeps the same height so
    // the pager below does not move.
    if (!model.isSticky.value) {
        ThemeTabsV5(
            index = model.selected.value,
            items = model.tabs.map { it.value },
            onClick = {
                model.selected.value = it
                scope.launch {
                    pagerState.scrollToPage(model.selected.value)
                }
            }
        )
    } else {
        Box(modifier = Modifier.height(model.tabHeight))
    }
    LazyHorizontalPager(
        state = pagerState,
        modifier = Modifier
            .onSizeChanged { }
            .onGloballyPositioned { coordinates ->
                coordinates.positionInParent()
                // Pin the tabs once the pager reaches the bottom of the title bar
                if (coordinates.positionInRoot().y <= (model.top.value + model.tabHeight).toPx()) {
                    // With top 80dp, tabHeight 44dp and density 3, the threshold is 372px.
                    // Scrolling back below it unpins the tabs through the else branch.
                    model.isSticky.value = true
                } else {
                    model.isSticky.value = false
                }
            }
            .fillMaxWidth()
            .defaultMinSize(minHeight = 450.dp),
        beyondViewportPageCount = 4,
        verticalAlignment = Alignment.Top
    ) { index ->
        val code = model.tabs[index].code
        // A tab whose code has no entry in moduleInfoList gets an empty page. Because up to four
        // pages on each side stay composed, neighbouring pages can be measured before they are
        // shown.
        val depth = model.project.value?.moduleInfoList?.get(code)
        depth?.let {
            Box(
                modifier = Modifier
                    .onSizeChanged { size ->
                        maxHeight[index] = size.height
                    }
            ) {
                // The !! relies on pages being reached only through Content, which checks project
                // for null first.
                ProjectInfo(code, model.project.value!!, it)
            }
        }
    }
}

/**
 * Fixed bottom bar built from buttonInfoList and padded by the navigation-bar inset converted to
 * dp. Every button gets equal weight. Only the last uses ThemeButton; the others use ThemeButton2
 * followed by a 16dp gap, so three buttons give two gaps. A null or empty list leaves just the
 * divider and spacing.
 */
@Composable
private fun Buttons(model: ProjectDetailModel, modifier: Modifier = Modifier) {
    val theme = LocalTheme.current
    val density = LocalDensity.current
    val bottom = WindowInsets.navigationBars.getBottom(density)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(theme.backgroundColor)
            .padding(
                bottom = bottom.toDp()
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HLine()
        VSpacer(8.dp)
        VCenterRow(
            modifier = Modifier.padding(16.dp),
        ) {
            val infoList = model.project.value?.buttonInfoList
            infoList?.forEachIndexed { index, it ->
                if (index == infoList.lastIndex) {
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        val name = it.name ?: ""
                        ThemeButton(
                            text = name,
                            onClick = { showInfo(model, it) }
                        )
                    }
                } else {
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.TopStart,
                    ){
                        val name = it.name ?: ""
                        ThemeButton2(
                            text = name,
                            onClick = { showInfo(model, it) }
                        )
                    }
                    HSpacer(16.dp)
                }
            }
        }
    }
}

/**
 * Builds an InfoRowItems from the model and theme and invokes it within this row's scope.
 */
@Composable
private fun RowScope.StatisticsRow(
    model: ProjectDetailModel,
    theme: Theme,
) {
    with(InfoRowItems(model, theme)) { invoke() }
}

/**
 * A non-null statusPrompt takes priority: the dialog shows it and the button's own target is
 * ignored. Otherwise the button's content is opened as a destination only if Utils.checkLogin
 * passes; a null content does nothing.
 */
private fun showInfo(
    model: ProjectDetailModel,
    it: ProjectDetailsInfo,
) {
    if (model.project.value?.statusPrompt != null) {
        showInfoDialog(
            model.project.value?.statusPrompt!!,
            "温馨提示",
            TextAlign.Center,
        )
    } else {
        it.content?.let { url -> if (Utils.checkLogin()) Utils.toActivity(url) }
    }
}

/**
 * Opens the invitation-register panel for a project, and does nothing without a login. The short
 * link from ShareManager is checked only for null, and a null link shows a retry toast. The panel
 * is attached only when the current activity is a SuperActivity and project is non-null.
 */
fun projectDetailInvitationRegister(
    project: ProjectHomeDetails?,
) {
    if (Utils.checkLogin()) {
        ShareManager.initUrl(ShareType.PROJECT) { shortUrl ->
            if (shortUrl == null) {
                showToast("邀请链接生成失败，请重试！")
            } else {
                if (activity is SuperActivity) {
                    val a = activity as SuperActivity
                    if (project != null) {
                        var price: String? = "待定"
                        // The highest price is chosen by numeric value, with unparsable prices
                        // counted as 0: for 12.5, abc and 30 the result is 30. A null or empty
                        // list keeps the default text. A winning item with a null price sets price
                        // to null.
                        project.priceList?.let {
                            if (it.isNotEmpty()) {
                                val priceItem =
                                    it.maxByOrNull { price ->
                                        price.price?.toFloatOrNull() ?: 0f
                                    }
                                price = priceItem?.price
                            }
                        }
                        val model = ProjectBasicInfo()
                        model.id = project.id
                        model.projectName = project.projectName ?: ""
                        model.price = price
                        model.projectIcon = project.projectIcon
                        // The panel is shown through the activity's setExpandCompose, with the
                        // activity itself passed to the panel.
                        a.setExpandCompose {
                            ProjectDetailInvitationRegister(model, a)()
                        }
                    }
                }
            }
        }
    }
}
