/*
 * Renders one tappable course row: a thumbnail with a paid or free badge on the left, and a title,
 * a two-line summary and a footer line on the right. CourseItem wraps CourseItemUI with vertical
 * spacing and a click handler. The handler reads the current user from Core.userInfo and, once
 * Utils.checkLogin() passes, opens either the course detail route or the course VIP H5 page. The
 * footer also depends on the user: a paid course seen by a video member shows an unlock notice
 * with the membership expiry date instead of the course tags.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.format
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.entity.CourseBasicInfo
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.utils.H5Pages
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

@Composable
fun CourseItem(
    courseBasicInfo: CourseBasicInfo
) {
    // The click lambda passes null for both interactionSource and indication, so the row shows no
    // ripple when tapped.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(interactionSource = null, indication = null) {
                // A tap does nothing unless Utils.checkLogin() returns true.
                if (Utils.checkLogin()) {
                    // userInfo may be null, and then only a course with isCharge == 0 opens the
                    // details page. Any one of the three checks is enough: for example, a paid
                    // course (isCharge 1) opened by a gold team leader still goes to details.
                    val userInfo = Core
                        .userInfo
                        .value
                    //免费课程或者VIP会员跳转到详情页按免费处理
                    if (courseBasicInfo.isCharge == 0 || userInfo?.isVideoMember == true || userInfo?.isGoldTeamLeader == true) {
                        // The route path and a map with the course id under "id" go to Zct.build,
                        // and its result is handed to Utils.toActivity.
                        Utils
                            .toActivity(
                                Zct
                                    .build(
                                        "/project/course/details",
                                        hashMapOf("id" to courseBasicInfo.id)
                                    )
                            )
                    } else {
                        // Reached for a paid course when the user is neither a video member nor a
                        // gold team leader; the VIP H5 page opens with null as its second
                        // argument.
                        H5Pages
                            .startH5Page(
                                H5Pages.courseVip,
                                null
                            )
                    }
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The 8.dp spacers above and below give each row its vertical gap.
        VSpacer(8.dp)
        CourseItemUI(courseBasicInfo)
        VSpacer(8.dp)
    }
}

@Composable
fun CourseItemUI(
    courseBasicInfo: CourseBasicInfo
) {
    // The theme read here feeds the free badge gradient and every text colour below.
    val theme = LocalTheme
        .current
    VCenterRow(modifier = Modifier.fillMaxWidth()) {
        // The thumbnail is a fixed 100 by 80 dp box clipped to 8.dp corners. The badge is drawn
        // after the image, so it overlays the image's top-left corner.
        Box(
            modifier = Modifier
                .size(100.dp, 80.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            GlideNetworkImage(
                url = courseBasicInfo.imgUrl.toCompleteUrl(),
                modifier = Modifier.fillMaxSize()
            )
            // isCharge == 1 draws the paid badge with fixed colours. Any other value falls through
            // to the free badge, which uses theme colours.
            if (courseBasicInfo.isCharge == 1) {
                // Only topStart and bottomEnd are rounded, so the badge's top-left corner follows
                // the thumbnail's clip.
                Text(
                    text = "付费",
                    modifier = Modifier
                        .background(
                            brush = Brush
                                .linearGradient(
                                    arrayListOf(
                                        Color(0xFF524744),
                                        Color(0xFF292624),
                                    )
                                ),
                            shape = RoundedCornerShape(
                                topStart = 8.dp,
                                bottomEnd = 8.dp,
                            )
                        )
                        .padding(
                            horizontal = 4.dp,
                            vertical = 2.dp,
                        ),
                    color = Color(0xFFF9E9CA),
                    fontSize = 10.sp,
                    lineHeight = 12.sp
                )
            } else {
                Text(
                    text = "免费",
                    modifier = Modifier
                        .background(
                            brush = Brush
                                .linearGradient(
                                    arrayListOf(
                                        theme.primaryVariant,
                                        theme.primaryColor,
                                    )
                                ),
                            shape = RoundedCornerShape(
                                topStart = 8.dp,
                                bottomEnd = 8.dp,
                            )
                        ).padding(
                            horizontal = 4.dp,
                            vertical = 2.dp,
                        ),
                    color = theme.backgroundColor,
                    fontSize = 10.sp,
                    lineHeight = 12.sp
                )
            }
        }
        HSpacer(14.dp)
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title is limited to one ellipsised line, so a long name never adds height to the
            // row.
            Text(
                text = courseBasicInfo.title,
                color = theme.titleTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            VSpacer(4.dp)
            // At the default font scale, two 18.sp lines need 36 units, and the fixed 38.dp height
            // holds them. This keeps rows the same height even when the summary is short or empty.
            Text(
                text = courseBasicInfo.content,
                modifier = Modifier.height(38.dp),
                color = theme.contentTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 18.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            VSpacer(2.dp)
            // The notice appears only for a paid course viewed by a video member. A gold team
            // leader who is not a video member can open details but still sees the tags line.
            if (courseBasicInfo.isCharge == 1 && Core.userInfo.value?.isVideoMember == true) {
                val expiredTime = Core
                    .userInfo
                    .value?.videoMemberExpiredTime
                // A null expiry time gives an empty string, so the notice then ends with no date.
                val videoMemberExpiredTime = if (expiredTime != null) {
                    format(expiredTime, "yyyy年MM月dd日")
                } else {
                    ""
                }
                Text(
                    text = "您已解锁课程，可免费查看，有效期至${videoMemberExpiredTime}",
                    color = theme.warningColor,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 14.sp,
                    style = TextStyle()
                )
            } else {
                // Free courses and non-members see the course type tags, cut to one line.
                Text(
                    text = courseBasicInfo.courseTypeTags,
                    color = theme.tipsTextColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}
