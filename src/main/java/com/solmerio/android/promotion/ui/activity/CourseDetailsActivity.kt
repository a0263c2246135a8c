/*
 * Shows one course's detail page and lets the user switch to a recommended course without leaving
 * the screen. PlayStudyPage reads the course from PlayStudyModel.details and loads it once on
 * entry. It then draws a title bar with a share action, an optional video, the course text and a
 * list of recommended courses. Each recommendation is drawn by CourseDetailsItem, which gets the
 * same model and scroll state. Tapping one reloads the model in place and scrolls the page back to
 * the top, so the whole page recomposes with the new course.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.belneno.baseui.activity.ThemeActivity
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.DKVideoPlayer
import com.belneno.baseui.component.EmptyView
import com.belneno.baseui.component.ExpandableText
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.HttpFileCacheManager
import com.belneno.common.Global
import com.belneno.common.format
import com.belneno.common.utils.TimeTool
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.CourseBasicInfo
import com.solmerio.android.promotion.enums.ShareType
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.manager.ShareManager
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.CourseItemUI
import com.solmerio.android.promotion.ui.compose.ShareBottomSheet
import com.solmerio.android.promotion.utils.H5Pages
import com.solmerio.android.promotion.utils.Utils

import kotlinx.coroutines.launch

/**
 * One clickable recommendation row. It opens a course by reloading the shared model rather than
 * starting a new screen.
 */
@Composable
fun CourseDetailsItem(
    courseBasicInfo: CourseBasicInfo,
    model: PlayStudyModel,
    state: ScrollState
) {
    // This scope is tied to the row's composition and is used only to run the suspending scrollTo
    // from the click handler.
    val scope = rememberCoroutineScope()
    Column(modifier = Modifier.fillMaxWidth()) {
        VSpacer(8.dp)
        VCenterRow(modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // When Utils.checkLogin() returns false, this handler does nothing further.
                if (Utils.checkLogin()) {
                    // A course opens when it is free (isCharge == 0), or when the user is a video
                    // member or a gold team leader. For example, isCharge = 1 with isVideoMember =
                    // false and isGoldTeamLeader = false falls to the VIP page instead.
                    if (courseBasicInfo.isCharge == 0 || Core.userInfo.value?.isVideoMember == true || Core.userInfo.value?.isGoldTeamLeader == true) {
                        // Loads into the same model that PlayStudyPage collects, so the page above
                        // re-renders with this course.
                        model.getDetails(courseBasicInfo.id)
                        // The page keeps its scroll position across the reload, so it is reset
                        // here to put the new course's header and video in view.
                        scope.launch {
                            state.scrollTo(0)
                        }
                    } else {
                        H5Pages.startH5Page(H5Pages.courseVip, null)
                    }
                }
            }) {
            CourseItemUI(courseBasicInfo)
        }
        VSpacer(8.dp)
    }
}

/**
 * Renders whatever model.details currently holds. Each field is drawn only when present, so a null
 * state shows just the title bar and the empty recommendation text.
 */
@Composable
fun PlayStudyPage(id: String, model: PlayStudyModel = viewModel()) {
    val theme = LocalTheme.current
    val state = model.details.collectAsState()
    val scrollState = rememberScrollState()

    // Keyed on Unit, so it runs once when the page enters composition. A later change of id does
    // not trigger another load. Switching courses goes through CourseDetailsItem instead.
    LaunchedEffect(Unit) {
        model.getDetails(id)
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(theme.backgroundColor)
    ) {
        // The title falls back to an empty string until details arrive.
        AppTitleBar(
            state.value?.title ?: "",
            rightText = "分享课程",
            onRightClick = {
                ShareManager.initUrl(ShareType.COURSE, comp = { invitationUrl ->
                    if (invitationUrl != null) {
                        // The sheet is shown only when the host activity is a ThemeActivity.
                        // Otherwise a valid link produces no visible result.
                        if (getActivity() is ThemeActivity) {
                            val activity = getActivity() as ThemeActivity
                            activity.setExpandCompose {
                                // The sheet takes the course id from the current state, not the
                                // invitationUrl from the callback. Its close lambda replaces the
                                // expanded content with an empty composable.
                                ShareBottomSheet(ShareType.COURSE, state.value?.id ?: "") {
                                    // Close the share sheet
                                    activity.setExpandCompose { }
                                }
                            }
                        }
                    } else {
                        // Runs when initUrl reports a null link.
                        showToast("邀请链接生成失败，请重试！")
                    }

                })
            }
        )
        // This column owns scrollState, the same instance passed to each CourseDetailsItem so its
        // clicks can scroll this column.
        Column(
            Modifier
                .fillMaxWidth()
                .verticalScroll(scrollState)
        ) {
            // The player appears only when the course has a fileUrl. The URL is completed and then
            // routed through the HTTP cache proxy, and the player receives the proxy URL.
            state.value?.fileUrl?.let { url ->
                val localUrl = HttpFileCacheManager.cacheProxy.getProxyUrl(url.toCompleteUrl())
                // With a 16:9 ratio the height follows the width. For example, at 360dp wide the
                // player is 202.5dp tall.
                DKVideoPlayer(
                    url = localUrl, title = state.value?.title ?: "", modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(16F / 9F)
                )
            }

            Column(Modifier.padding(horizontal = 16.dp, vertical = 20.dp)) {
                state.value?.title?.let {
                    Text(
                        text = it,
                        color = theme.titleTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                VSpacer(14.dp)
                state.value?.content?.let {
                    ExpandableText(
                        textContent = it,
                        modifier = Modifier.fillMaxWidth(),
                        textSize = 12F
                    )
                }

                VSpacer(10.dp)
                // The duration is converted to a Long and multiplied by 1000 before formatting.
                // For example, a value of 90 is passed as 90000.
                state.value?.duration?.let {
                    Text(
                        text = "时长：${TimeTool.durationToString(it.toLong() * 1000)}",
                        color = theme.contentTextColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal
                    )
                }

                // Shown only for charged courses (isCharge == 1) to video members. Gold team
                // leaders who are not video members can open charged courses but do not see this
                // notice.
                if (state.value?.isCharge == 1 && Core.userInfo.value?.isVideoMember == true) {
                    VSpacer(20.dp)
                    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        // The expiry date is formatted with the given pattern, and it is an empty
                        // string when the user or the time is missing.
                        Text(
                            text = "您已解锁课程，可免费查看，有效期至${
                                Core.userInfo.value?.videoMemberExpiredTime?.format("yyyy年MM月dd日") ?: ""
                            }",
                            color = theme.contentTextColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        VSpacer(8.dp)
                        // This is a tappable contact bar that opens the product consultant H5
                        // page. Its inner content comes from courseDetailsCoachContact.
                        VCenterRow(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(45.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(
                                    Brush.horizontalGradient(
                                        arrayListOf(
                                            Color(0xFF524845),
                                            Color(0xFF2E2A27)
                                        )
                                    )
                                )
                                .clickable {
                                    H5Pages.startH5Page(H5Pages.productConsultant)
                                }
                                ,
                            horizontalArrangement = Arrangement.Center,
                            content = courseDetailsCoachContact
                        )
                    }
                }
            }

            // A full-width band in the surface colour that separates the course details from the
            // recommendations.
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(10.dp)
                    .background(theme.surfaceColor)
            )

            Column(Modifier.padding(horizontal = 16.dp, vertical = 20.dp)) {
                VSpacer(10.dp)
                VCenterRow {
                    CommonImage(R.mipmap.icon_recommended_courses, Modifier.size(16.dp), colorFilter = ColorFilter.tint(theme.primaryColor))
                    HSpacer(4.dp)
                    Text(
                        text = "推荐课程",
                        color = theme.titleTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                VSpacer(10.dp)
                Column {
                    // isNullOrEmpty covers a null state, a null list and an empty list, and all
                    // three show the empty view.
                    if (!state.value?.suggestList.isNullOrEmpty()) {
                        state.value?.suggestList?.forEach {
                            // Each item shares this page's model and scroll state, so selecting
                            // one replaces the page's content and scrolls it to the top.
                            CourseDetailsItem(it, model, scrollState)
                            HLine()
                        }
                    } else {
                        EmptyView(text = "暂无推荐")
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun PreviewCourseDetailsActivity() {
    // The global context is initialised before the page is drawn. The page is then built with a
    // default view model, so the preview shows whatever getDetails loads for the given id.
    Global.init(LocalContext.current)
    PlayStudyPage("001")
}
