package com.solmerio.android.promotion.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.toPercentageString
import com.solmerio.android.promotion.entity.BannerEntity
import com.solmerio.android.promotion.manager.SystemConfigManager
import com.solmerio.android.promotion.viewmodel.BannerViewModel

/**
 * 分享
 *
 * @param bgUrls             所有背景地址
 * @param title              分享标题
 * @param initIndex          默认背景下标
 * @param onCreatePoster     生成海报
 * @param onCreateShareUrl   生成推荐链接
 */
@Composable
fun SharePosterBottomSheet(
    bgUrls : List<String>,
    title : String,
    initIndex : Int = 0,
    onCreatePoster : (String, (Bitmap) -> Unit) -> Unit,
    onCreateShareUrl : () -> String,
    onDismissRequest : () -> Unit,
) {
    // The sheet opens straight to full height, with no half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val theme = LocalTheme.current

    // Kept across recompositions only. A reopened sheet gets a new view model and starts with an
    // empty banner list.
    val bannerViewModel = remember { BannerViewModel() }
    val bannerList = remember { mutableStateListOf<BannerEntity>() }
    // Keyed on Unit, so the request runs once each time the sheet enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        // Merges by id, so a repeated callback never duplicates a banner. An existing id keeps its
        // place but takes the new data, new ids go at the end, and an empty result leaves the list
        // unchanged.
        bannerViewModel.getBannerResult(7, null) {
            // 按 id 合并，新数据覆盖旧数据
            val bannerMap = bannerList.associateBy { banner -> banner.id }.toMutableMap()
            // A later entry with the same id overwrites an earlier one, even within a single
            // result.
            for (banner in it) {
                bannerMap[banner.id] = banner
            }
            // The whole list is rebuilt from the map, so its order follows the map's insertion
            // order.
            bannerList.clear()
            bannerList.addAll(bannerMap.values)
        }
    }

    ModalBottom(
        onDismissRequest = { onDismissRequest() },
        sheetState = sheetState,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {},
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 海报标题行
            VCenterRow(Modifier.fillMaxWidth()) {
                posterTitleRow(
                    theme = theme,
                    onDismissRequest = onDismissRequest,
                )
            }

            Text(
                text = "通过您的链接注册，您即可得到对应的补贴奖励",
                color = theme.tipsTextColor,
                fontSize = 12.sp,
            )

            VSpacer(25.dp)

            // Banner
            if (bannerList.isNotEmpty()) {
                Banner(
                    dataList = bannerList,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(4.4f)
                        .clip(RoundedCornerShape(8.dp)),
                    interval = 2000L,
                )

                VSpacer(12.dp)
            }

            // 激励1
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(Color(0xFFFFF5F4), Color(0xFFFFEAE8))
                        ),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .border(
                        width = 1.dp,
                        color = Color(0xFFFCC1C3),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                VCenterRow {
                    rewardLevelOneIcon()
                }

                VSpacer(8.dp)

                Text(
                    text = "您直接邀请的下级用户，平台将补贴您下级用户在本平台推 广结算金额的${SystemConfigManager.shareRate?.first?.toPercentageString()}作为额外奖励",
                    color = Color(0xFF854343),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
            }

            VSpacer(12.dp)

            // 激励2
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(Color(0xFFFFFAF5), Color(0xFFFFF1E2))
                        ),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .border(
                        width = 1.dp,
                        color = Color(0xFFFFDEBA),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                VCenterRow {
                    rewardLevelTwoIcon()
                }

                VSpacer(8.dp)

                Text(
                    text = "您下级用户邀请的次级用户，平台将补贴您次级用户在本平 台推广结算金额的${SystemConfigManager.shareRate?.second?.toPercentageString()}作为额外奖励",
                    color = Color(0xFF854343),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
            }

            VSpacer(20.dp)

            // 海报分享按钮
            VCenterRow {
                // Passes initIndex through as the starting background among bgUrls.
                posterShareButtons(
                    bgUrls = bgUrls,
                    onCreatePoster = onCreatePoster,
                    onCreateShareUrl = onCreateShareUrl,
                    title = title,
                    initIndex = initIndex,
                    theme = theme,
                )
            }

            VSpacer(16.dp)
        }
    }
}
