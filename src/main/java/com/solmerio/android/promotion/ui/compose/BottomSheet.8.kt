package com.solmerio.android.promotion.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.ExperimentalFoundationApi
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
import androidx.compose.ui.zIndex
import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeButton4
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.ext.activity
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// The poster bottom sheet lays out a pager of posters, a loading spinner,
// a save button and a cancel button.
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun PosterBottomSheet(
    bgUrls: List<String>,
    title: String,
    initialPage: Int = 0,
    onCreatePoster: (String, (Bitmap) -> Unit) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // Vetoing the Hidden state stops drags from hiding the sheet; it closes only through
    // onDismissRequest. It always opens fully expanded.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it != SheetValue.Hidden }
    )
    val theme = LocalTheme.current
    // 保存海报跟背景图的映射关系
    val posters = remember { mutableStateMapOf<Int, Bitmap>() }
    // The page count follows bgUrls; an empty list gives zero pages.
    val pagerState = rememberPagerState(initialPage, pageCount = { bgUrls.size })
    var loading by remember { mutableStateOf(true) }
    val scope = rememberCoroutineScope()
    // Runs once per entry into composition, so later changes to bgUrls request no new posters.
    // Results are keyed by list index so each bitmap lands on its own pager page.
    LaunchedEffect(Unit) {
        bgUrls.forEachIndexed { index, s ->
            onCreatePoster(s) {
                posters[index] = it
                // The first finished poster ends the spinner, so other pages can still have no
                // bitmap, which the save button checks for.
                loading = false
            }
        }
    }
    ModalBottom(
        onDismiss = { onDismissRequest() },
        sheetState = sheetState,
        containerColor = Color.Transparent,
        contentColor = Color.Transparent,
        dragHandle = {}
    ) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Drawn above the panel and shifted down 100dp so the poster overlaps the panel's top
            // edge.
            Box(modifier = Modifier
                .zIndex(1f)
                .offset(y = 100.dp),
                contentAlignment = Alignment.Center) {
                if (loading) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(500.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = theme.primaryColor)
                    }
                } else {
                    HorizontalPager(
                        state = pagerState,
                        contentPadding = PaddingValues(horizontal = 50.dp, vertical = 0.dp)
                    ) { page ->
                        PosterPage(
                            pagerState = pagerState,
                            posters = posters,
                            theme = theme,
                            page = page
                        )
                    }
                }
            }
            Column(modifier = Modifier
                .fillMaxWidth()
                .background(theme.surfaceColor, RoundedCornerShape(16.dp))
                .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                // Reserves room for the poster overlapping the panel from above.
                VSpacer(h = 120.dp)
                // Saves only the poster on the current page; a page whose bitmap has not arrived
                // gets a toast instead.
                ThemeButton("保存到手机", onClick = {
                    val poster = posters[pagerState.currentPage]
                    if (poster == null) {
                        "海报还没加载完成哦~".showToast()
                        return@ThemeButton
                    } else if (activity is SuperActivity) {
                        (activity as SuperActivity).requestStoragePermission { granted->
                            if (granted) {
                                val loadingDialog = "正在保存...".showLoading()
                                // Saving runs on the IO dispatcher, off the main thread, after
                                // storage permission is granted.
                                scope.launch(Dispatchers.IO) {
                                    poster.savePoster(title, pagerState, loadingDialog)
                                }
                            } else {
                                "请先打开储存权限哦~".showToast()
                            }
                        }
                    }
                })
                VSpacer(16.dp)
                ThemeButton4("取消", backgroundColor = theme.backgroundColor, textColor = theme.titleTextColor, onClick = {
                    onDismissRequest()
                })
            }
        }
    }
}
