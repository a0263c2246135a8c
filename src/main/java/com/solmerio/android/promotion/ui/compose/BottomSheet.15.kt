package com.solmerio.android.promotion.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeButton4
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.Tool
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 团队注册海报底部弹窗：可保存海报到手机或复制分享链接
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TeamRegisterPosterBottomSheet(
    shareUrl: String,
    bgUrls: List<String>,
    title: String,
    initialPage: Int = 0,
    onCreatePoster: (String, (Bitmap) -> Unit) -> Unit) {
    // Hidden is rejected, so swiping down or tapping outside cannot hide the sheet; it opens fully
    // expanded and closes only through close().
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { sheetValue -> sheetValue != SheetValue.Hidden }
    )
    val theme = LocalTheme.current
    // Keyed by page index, matching pagerState.currentPage; a page has no entry until its bitmap
    // arrives.
    val postersState = remember { mutableStateMapOf<Int, Bitmap>() }
    // Page count follows bgUrls.size, one page per background.
    val pagerState = rememberPagerState(initialPage = initialPage, pageCount = { bgUrls.size })
    var loading by remember { mutableStateOf(true) }
    val scope = rememberCoroutineScope()

    // 依次生成每张背景对应的海报，生成第一张后结束加载状态
    LaunchedEffect(Unit) {
        bgUrls.forEachIndexed { index, bgUrl ->
            onCreatePoster(bgUrl) { bitmap ->
                postersState[index] = bitmap
                // Set by whichever poster arrives first, not necessarily page 0, so the pager can
                // show while other pages are still missing.
                loading = false
            }
        }
    }

    ModalBottom(
        onDismissRequest = { close() },
        sheetState = sheetState,
        containerColor = Color.Transparent,
        contentColor = Color.Transparent,
        dragHandle = {}
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Drawn above the panel and shifted 100dp down, so the poster overlaps the panel's top
            // edge.
            Box(modifier = Modifier
                .zIndex(1f)
                .offset(y = 100.dp),
                contentAlignment = Alignment.Center) {
                if (loading) {
                    // Fixed height keeps the sheet from jumping while the first poster is
                    // generated.
                    Box(modifier = Modifier.fillMaxWidth().height(500.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = theme.primaryColor)
                    }
                } else {
                    HorizontalPager(state = pagerState,
                        contentPadding = PaddingValues(horizontal = 50.dp, vertical = 0.dp),
                        pageContent = posterPageContent(pagerState, postersState, theme)
                    )
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(theme.surfaceColor, shape = RoundedCornerShape(16.dp))
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Matches the 100dp offset above so the hint text starts below the overlapping
                // poster.
                VSpacer(100.dp)
                Text(
                    "提示：扫码、复制链接，可邀请团队成员直接报备" +
                    "，二维码和链接的有效时间为30分钟，请团员尽快填写，团员的结算数据归属本账号",
                    color = theme.contentTextColor,
                    fontSize = 14.sp
                )
                VSpacer(24.dp)
                ThemeButton(title = "保存到手机") {
                    // Saves the poster of the page currently shown; if it is not generated yet,
                    // only a toast appears.
                    val bitmap = postersState[pagerState.currentPage]
                    if (null == bitmap) {
                        showToast("海报还没加载完成哦~")
                        return@ThemeButton
                    }
                    // Saving needs the SuperActivity storage permission request; in any other host
                    // the tap does nothing.
                    if (getActivity() is SuperActivity) {
                        val superActivity = getActivity() as SuperActivity
                        superActivity.requestStoragePermission { isGranted ->
                            if (isGranted) {
                                val dialog = showLoading("正在保存...")
                                // Writing the image runs off the main thread.
                                scope.launch(Dispatchers.IO) {
                                    bitmap.saveTeamRegisterPoster(
                                        title,
                                        pagerState = pagerState,
                                        dialog,
                                        superActivity
                                    )
                                }
                            } else {
                                showToast("请先打开储存权限哦~")
                            }
                        }
                    }
                }
                VSpacer(16.dp)
                ThemeButton(title = "复制链接") {
                    Tool.copyToClipboard(
                        getActivity(),
                        shareUrl,
                        "shareUrl",
                        "链接已复制，快去分享吧~"
                    )
                    // The sheet closes right after the link is copied.
                    close()
                }
                VSpacer(16.dp)
                ThemeButton4(
                    title = "取消",
                    backgroundColor = theme.backgroundColor,
                    titleColor = theme.titleTextColor
                ) {
                    close()
                }
            }
        }
    }
}
