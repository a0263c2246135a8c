/*
 * Renders one collected-material record as a vertical card: title, up to three tags, backfill
 * mark, project, optional intro, a tappable recommended-copy box, collection time, and a button
 * area chosen by type. Every text field passes through StringUtils.returnNullIfEmpty before
 * display. Tapping the copy box asks the hosting SuperActivity to show a CopyTextBottomSheet, and
 * that sheet's close callback hands setExpandCompose an empty composable. The buttons report taps
 * only through onNeedBackfill and onCheckDetail, so the caller decides what download, backfill or
 * detail actions actually do.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeButton2
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.material.CollectRecordsEntity
import com.solmerio.android.promotion.ext.activity
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.utils.StringUtils

/**
 * type picks the footer: 0 gives a download button, 1 gives a single backfill button, and 2 gives
 * backfill plus detail buttons. Any other value shows no buttons. Both callbacks default to
 * no-ops.
 */
@Composable
fun CollectRecordsItem(
    item: CollectRecordsEntity,
    type: Int = 0,
    onNeedBackfill: () -> Unit = {},
    onCheckDetail: () -> Unit = {},
) {
    // Read once per composition; every color below comes from this theme.
    val theme = LocalTheme.current
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        VSpacer(10.dp)
        //标题
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = StringUtils.returnNullIfEmpty(item.materialTitle),
                color = theme.contentTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
        VSpacer(5.dp)
        //作品标签
        FlowRow(modifier = Modifier.fillMaxWidth()) {
            // Tags are split on commas, and index <= 2 keeps only the first three. For example,
            // "a,b,c,d" shows chips a, b and c and drops d.
            StringUtils.returnNullIfEmpty(item.typeTag).split(",").apply {
                this.forEachIndexed { index, it ->
                    if (index <= 2) {
                        Text(
                            text = it,
                            modifier = Modifier
                                .padding(3.dp)
                                .background(theme.primaryColor.copy(.08f),RoundedCornerShape(4.dp))
                                .padding(horizontal = 6.dp, vertical = 0.dp),
                            color = theme.primaryColor,
                            fontSize = 12.sp,
                            lineHeight = TextUnit.Unspecified
                        )//间隔4dp
                        HSpacer(4.dp)
                    }
                }
            }
        }
        VSpacer(4.dp)
        //回填标识
        Text(
            text = "回填标识: ${StringUtils.returnNullIfEmpty(item.backFillSignName)}",
            color = theme.primaryColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
        VSpacer(4.dp)
        //所属项目
        Text(
            text = "所属项目：${StringUtils.returnNullIfEmpty(item.projectName)}",
            color = theme.tipsTextColor,
            fontSize = 12.sp
        )
        VSpacer(4.dp)
        //作品简介
        if(!item.materialIntro.isNullOrEmpty()){
            Text(
                text = "简介：${StringUtils.returnNullIfEmpty(item.materialIntro)}",
                color = theme.tipsTextColor,
                fontSize = 12.sp,
            )
        }
        VSpacer(4.dp)
        //推荐文案
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(theme.primaryColor.copy(.05f), RoundedCornerShape(6.dp))
                .padding(12.dp)
                .clickable {
                    val currentActivity = activity
                    // The sheet is shown only when the host is a SuperActivity; in any other host
                    // the tap does nothing.
                    if (currentActivity is SuperActivity) {
                        currentActivity.setExpandCompose {
                            CopyTextBottomSheet(
                                content = StringUtils.returnNullIfEmpty(item.recommendCopy)
                            ) {
                                // The sheet's close callback passes an empty composable, replacing
                                // the sheet content with nothing.
                                currentActivity.setExpandCompose {

                                }
                            }
                        }
                    }
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This feeds maxLines below; while it is false, the copy is capped at two lines ending
            // in an ellipsis.
            val isOverflow by remember { mutableStateOf(false) }
            // Builds three spans: a bold content-colored prefix, a bold primary-colored label,
            // then the copy itself in primary color at normal weight.
            val annotatedString = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = theme.contentTextColor,
                        fontWeight = FontWeight.Bold,
                    )
                ) {
                    append("请使用该文案")
                }
                withStyle(
                    style = SpanStyle(
                        color = theme.primaryColor,
                        fontWeight = FontWeight.Bold,
                    )
                ) {
                    append("发布作品：")
                }
                withStyle(
                    style = SpanStyle(theme.primaryColor, fontWeight = FontWeight.Normal)
                ) {
                    append(StringUtils.returnNullIfEmpty(item.recommendCopy))
                }
            }
            Text(
                text = annotatedString,
                modifier = Modifier.weight(1f),
                color = theme.primaryColor,
                fontSize = 12.sp,
                maxLines = if (isOverflow) Int.MAX_VALUE else 2,
                overflow = TextOverflow.Ellipsis
            )
            HSpacer(15.dp)
            CommonIcon(R.mipmap.right_arrow, modifier = Modifier.size(5.dp, 8.dp), tint = theme.primaryColor)
        }
        VSpacer(10.dp)
        //领取时间
        Text(
            text = "领取时间：${StringUtils.returnNullIfEmpty(item.createdTime)}",
            color = theme.tipsTextColor,
            fontSize = 12.sp
        )
        // This when has no else branch, so any type other than 0, 1 or 2 ends the card right after
        // the collection time.
        when (type) {
            0 -> {
                VSpacer(10.dp)
                //下载视频/图片包
                val hasBackFill = item.passBack == 2
                ThemeButton(
                    text = if (hasBackFill) "已回填" else "下载视频/图片包",
                    disable = hasBackFill,
                    onClick = { onNeedBackfill.invoke() }
                )
                VSpacer(10.dp)
            }

            1 -> {
                VSpacer(10.dp)
                // Shares onNeedBackfill with the other footers, so the caller cannot tell which
                // footer triggered it from the callback alone.
                ThemeButton("立即回传", onClick = { onNeedBackfill.invoke() })
                VSpacer(10.dp)
            }

            2 -> {
                VSpacer(10.dp)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The two boxes each get weight 1, so they split the row evenly, and the 5dp
                    // end and start paddings add up to a 10dp gap between the buttons.
                    Box(modifier = Modifier
                        .weight(1f)
                        .padding(end = 5.dp),contentAlignment = Alignment.TopStart){

                        ThemeButton("追加回传", onClick = { onNeedBackfill.invoke() })
                    }
                    Box(modifier = Modifier
                        .weight(1f)
                        .padding(start = 5.dp),contentAlignment = Alignment.TopStart) {
                        // This is the only place onCheckDetail is invoked, so it fires only when
                        // type is 2.
                        ThemeButton2(text = "查看详情", onClick = { onCheckDetail.invoke() })
                    }
                }
                VSpacer(10.dp)
            }
        }
    }
}
