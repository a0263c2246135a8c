/*
 * Renders project summaries as Compose cards and lists of cards. ProjectItem draws one card from a
 * single ProjectBasicInfo: icon, name, optional status label, price, up to three tags and a
 * maximum-revenue line, with an optional special-label image drawn over the card. Tapping a card
 * builds a "/project/details" route carrying the project id and passes it to Utils.toActivity.
 * ProjectLazyList and ProjectList both stack these cards with 8dp gaps. The lazy list composes
 * only visible rows, while ProjectList composes every item at once under a "热门项目" heading. No
 * state is held; each card reads only its own ProjectBasicInfo.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.baseui.utils.toColor
import com.belneno.common.toRMB
import com.solmerio.android.promotion.entity.project.ProjectBasicInfo
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.utils.StringUtils
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

/**
 * 项目卡片：点击进入项目详情，右上角可叠加特殊标签图标
 */
@Composable
fun ProjectItem(projectBasicInfo: ProjectBasicInfo) {
    val theme = LocalTheme.current
    Box(contentAlignment = Alignment.TopStart) {
        // The background comes before the padding, so it fills the full 80dp box. The clickable
        // comes after the padding, so taps register only inside the 12dp inset.
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .background(theme.backgroundColor, RoundedCornerShape(8.dp))
            .padding(12.dp)
            .clickable {
                Utils.toActivity(
                    Zct.build(
                        "/project/details", hashMapOf(
                            "id" to projectBasicInfo.id
                        )
                    )
                )
            }) {
            VCenterRow {
                // A null projectIcon falls back to an empty string, so the image is still composed
                // and keeps its 50dp slot in the row.
                GlideNetworkImage(
                    projectBasicInfo.projectIcon?.toCompleteUrl() ?: "",
                    modifier = Modifier
                        .size(50.dp)
                        .clip(RoundedCornerShape(8.dp))
                )
                HSpacer(12.dp)

                //右边内容 - 项目名、状态、价格，标签和最高收益
                Column(verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier.weight(1f)) {
                    VCenterRow {
                        // With weight(1f), the name takes only the width left after the status
                        // label and price. A long name is cut to one ellipsized line instead of
                        // pushing the price out of the row.
                        Text(
                            StringUtils.returnNullIfEmpty(projectBasicInfo.projectName),
                            color = theme.titleTextColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            modifier = Modifier.weight(1f)
                        )
                        HSpacer(8.dp)
                        // A null status fails this membership test, so only statuses 3, 4 and 5
                        // get a label. When a label is shown, the spacing between name and price
                        // grows from 16dp to 22dp.
                        if (projectBasicInfo.status in setOf(3, 4, 5)) {
                            HSpacer(6.dp)
                            StatusLabel(status = projectBasicInfo.status ?: 0)
                        }
                        HSpacer(8.dp)
                        // When priceUnit is null, only the toRMB-formatted price is shown, with
                        // nothing appended.
                        Text(
                            text = "${projectBasicInfo.price.toRMB()}${projectBasicInfo.priceUnit ?: ""}",
                            color = "#FF352F".toColor(),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                    VSpacer(6.dp)
                    VCenterRow {
                        VCenterRow(modifier = Modifier.weight(1f)) {
                            // Only the first three non-empty comma-separated tags are shown; the
                            // rest are dropped.
                            projectBasicInfo.tags?.split(",")?.filter { it.isNotEmpty() }?.take(3)?.forEach {
                                Text(
                                    text = it,
                                    color = theme.primaryColor,
                                    fontSize = 12.sp,
                                    lineHeight = TextUnit.Unspecified,
                                    modifier = Modifier
                                        .background(
                                            theme.primaryColor.copy(alpha = 0.08f),
                                            RoundedCornerShape(4.dp)
                                        )
                                        .padding(horizontal = 6.dp, vertical = 0.dp)
                                )
                                HSpacer(4.dp)
                            }
                        }
                        // maxRevenue is a string that is parsed here. A null or non-numeric value,
                        // such as "abc", gives the placeholder "数据计算中".
                        val maxMaxRevenue = projectBasicInfo.maxRevenue?.toDoubleOrNull()?.toRMB()
                            ?: "数据计算中"
                        // The string is parsed again to decide the "元" suffix. A numeric value
                        // gets the formatted amount plus "元", while the placeholder gets no unit.
                        // The displayed value text is handed to colorBuilder with red, so that
                        // segment stands out against the tips color of the label.
                        Text(
                            text = "最高收益：$maxMaxRevenue${
                                if (projectBasicInfo.maxRevenue?.toDoubleOrNull() != null) "元" else ""
                            }".toAnnotatedStringBuilder().colorBuilder(Color(0xFFFF3F41), maxMaxRevenue).toAnnotatedString(),
                            color = theme.tipsTextColor,
                            fontSize = 11.sp,
                        )
                    }
                }
            }
        }
        // The image has no entry in the card's layout. The outer Box anchors it at TopStart, and
        // offset moves it 10dp right and down from the card's corner.
        projectBasicInfo.specialLabel?.let {
            GlideNetworkImage(
                it.toCompleteUrl(),
                modifier = Modifier
                    .size(14.dp)
                    .offset(10.dp, 10.dp)
            )
        }
    }
}

@Composable
fun ProjectLazyList(projectBasicInfos: List<ProjectBasicInfo>, modifier: Modifier = Modifier) {
    LazyColumn(modifier = modifier.fillMaxWidth(), contentPadding = PaddingValues(16.dp)) {
        // Rows are addressed by index with no stable key, so each row is identified only by its
        // position in projectBasicInfos.
        items(projectBasicInfos.size) {
            Column(verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                ProjectItem(projectBasicInfo = projectBasicInfos[it])
                VSpacer(8.dp)
            }
        }
    }
}

@Composable
fun ProjectList(items: List<ProjectBasicInfo>) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            Text("热门项目", fontWeight = FontWeight.Bold)
        }
        VSpacer(16.dp)
        // The chunks of two are walked and flattened straight back, so cards still appear one per
        // line in the original order. An odd-length list just ends with a one-item chunk.
        for (i in items.chunked(2)) {
            i.forEach {
                ProjectItem(it)
                VSpacer(8.dp)
            }
        }
    }
}
