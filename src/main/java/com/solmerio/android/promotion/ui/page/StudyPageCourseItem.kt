/*
 * Builds a study-page block in which a banner strip, fed by the BannerViewModel's bannerList, sits
 * above a three-column grid of course types read from the global TypeManager.courseTypeList. Each
 * grid cell shows a backdrop image with the type's name and label drawn over its lower part. A
 * running index, counted across all rows, ties each cell to its position in courseTypeList.
 * Tapping a cell opens the "/project/course/all" route with that position as the "index"
 * parameter, but only when the login check passes.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.VSpacer
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.manager.TypeManager
import com.solmerio.android.promotion.ui.compose.Banner
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.BannerViewModel

/**
 * Study page header: the banner carousel, then a grid of course types taken from
 * TypeManager.courseTypeList.
 */
internal class StudyPageCourseItem(private val bannerModel: BannerViewModel) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The banner fills the width at a 3:1 ratio with 8 dp rounded corners, so a width of
            // 360 dp gives a height of 120 dp; 4000L is passed through as Banner's delayTime.
            Banner(
                bannerModel.bannerList,
                Modifier.fillMaxWidth()
                    .aspectRatio(3f)
                    .clip(RoundedCornerShape(8.dp)),
                delayTime = 4000L,
            )
            VSpacer(16.dp)
            // Course types laid out three per row; empty boxes fill up the last row
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // This plain local counter restarts at 0 on every recomposition and goes up once
                // per real course type, so it always equals the item's position in courseTypeList;
                // filler boxes never advance it.
                var index = 0
                TypeManager.courseTypeList
                    .chunked(3)
                    .forEach { chunkList ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            chunkList.forEach { item ->
                                val ix = index
                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                        .padding(4.dp, 4.dp)
                                        .clickable {
                                            // Navigation happens only when Utils.checkLogin()
                                            // returns true. The index is sent as a string, so the
                                            // second cell of the second row sends "4".
                                            if (Utils.checkLogin())
                                                Utils.toActivity(
                                                    Zct.build(
                                                        "/project/course/all",
                                                        hashMapOf(
                                                            Pair("index", ix.toString())
                                                        )
                                                    )
                                                )
                                        },
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // The image spans the cell width at 1.21:1, so a 100 dp cell
                                    // is about 83 dp tall, and this image sets the Box height.
                                    GlideNetworkImage(
                                        url = item.backdrop.toCompleteUrl(),
                                        modifier = Modifier
                                            .align(Alignment.TopStart)
                                            .fillMaxWidth()
                                            .aspectRatio(1.21f),
                                        contentScale = ContentScale.Fit
                                    )
                                    // The text column is anchored to the bottom centre of the Box,
                                    // so the name and label overlay the image instead of sitting
                                    // below it.
                                    Column(
                                        Modifier
                                            .align(Alignment.BottomCenter),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                    ) {
                                        Text(
                                            item.name,
                                            color = Color(0xFF333333),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.SemiBold,
                                            lineHeight = 14.sp,
                                        )
                                        VSpacer(2.dp)
                                        // The label is comma-separated; blank pieces are dropped
                                        // and the rest are joined with no separator, so "a, ,b"
                                        // shows as "ab".
                                        Text(
                                            item.label.split(",").filterNot { it.isBlank() }
                                                .joinToString(""),
                                            color = Color(0xFF999999),
                                            fontSize = 10.sp,
                                            fontWeight = FontWeight.Normal,
                                            lineHeight = 12.sp,
                                        )
                                        VSpacer(15.dp)
                                    }
                                }
                                index++
                            }
                            // A short last row is padded with empty weight(1f) boxes so that each
                            // cell keeps a third of the width; seven types give rows of 3, 3 and
                            // 1, and the last row gets two fillers.
                            repeat(3 - chunkList.size) {
                                Box(modifier = Modifier.weight(1f))
                            }
                        }
                    }

            }

        }
    }
}
