/*
 * Lays out one row of a three-column grid of short-video cards taken from a flat list, so calling
 * ShortVideoItem for every index of the list yields each row exactly once. Each card shows a
 * cropped cover image and a one-line title, and tapping it opens the video details route after a
 * login check unless edit mode is on. In edit mode a remove icon asks the shared
 * ShortVideoCollectModel to uncollect the video and then hands the item back through
 * onUpdateDataSet. Cards whose challengeStatus is 10 or 11 get a translucent dark band with a
 * notice text over the image.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.Global
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.video.VideoBasisInfo
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.ShortVideoCollectModel

@Preview
@Composable
fun PreviewB() {
    // Global is initialised from the composition's context before ShortVideoItem runs, so the
    // preview has it set.
    Global.init(LocalContext.current)
    // A one-item list at index 0 renders a single row holding one card followed by two empty
    // spacers.
    ShortVideoItem(0, listOf(VideoBasisInfo().apply {
        this.id = ""
        this.productName = "aasdad"
    }))
}

/**
 * The index picks the row start within the list, isEdit swaps navigation for the remove button,
 * and onUpdateDataSet receives the item after a removal completes.
 */
@Composable
fun ShortVideoItem(
    index: Int,
    list: List<VideoBasisInfo>,
    isEdit: Boolean = false,
    horizontalPadding: Dp = 8.dp,
    onUpdateDataSet: (VideoBasisInfo) -> Unit = {}
) {
    val theme = LocalTheme.current
    // viewModel returns the instance held by the nearest ViewModelStoreOwner, so every item under
    // the same owner shares one ShortVideoCollectModel.
    val model = viewModel<ShortVideoCollectModel>()
    // Only multiples of three draw anything: index 3 renders items 3, 4 and 5, while indices 4 and
    // 5 emit nothing.
    if (index % 3 == 0) {
        VCenterRow(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding, vertical = 0.dp)
        ) {
            for (i in 0 until 3) {
                val addIndex = index + i
                // With five items and index 3, addIndex 3 and 4 become cards and 5 falls through
                // to a spacer.
                if (addIndex < list.size) {
                    val data = list[addIndex]
                    // weight(1f) gives each of the three slots an equal share of the row width.
                    Column(
                        modifier = Modifier
                            .padding(start = 6.dp, end = 6.dp, top = 0.dp, bottom = 8.dp)
                            .weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Box(
                            modifier = Modifier
                                .aspectRatio(342 / 437f)
                                .clip(RoundedCornerShape(8.dp))
                                .clickable {
                                    // In edit mode a tap on the card does nothing, and when
                                    // checkLogin returns false no navigation starts from here.
                                    if (!isEdit)
                                        if (Utils.checkLogin()) Utils.toActivity(
                                            Zct.build(
                                                "/project/video/details",
                                                hashMapOf("id" to data.id)
                                            )
                                        )
                                },
                            contentAlignment = Alignment.TopStart,
                        ) {
                            GlideNetworkImage(
                                data.demandIcon,
                                Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                            // 新增删除按钮
                            if (isEdit) {
                                // Declared after the image inside the Box, so it draws on top of
                                // the cover in the top-right corner.
                                CommonImage(
                                    R.mipmap.remove, Modifier
                                        .size(22.dp)
                                        .align(AbsoluteAlignment.TopRight)
                                        .clickable {
                                            // onUpdateDataSet runs only inside the callback given
                                            // to updateCollect, so the caller hears of the removal
                                            // only when the model invokes it.
                                            model.updateCollect(
                                                false,
                                                data.id,
                                            ) { onUpdateDataSet(data) }
                                        },
                                )
                            }
                            // The band is pinned to the bottom of the cover with half-transparent
                            // black so the white text stays readable over any image.
                            if (data.challengeStatus == 10 || data.challengeStatus == 11) {
                                Box(
                                    Modifier
                                        .align(Alignment.BottomCenter)
                                        .fillMaxWidth()
                                        .background(Color.Black.copy(alpha = .5f)),
                                    contentAlignment = Alignment.TopStart,
                                ) {
                                    Text(
                                        "该短剧已下架",
                                        color = Color.White,
                                        modifier = Modifier
                                            .align(Alignment.Center)
                                            .padding(top = 4.dp, bottom = 4.dp),
                                        fontSize = 15.sp,
                                    )
                                }
                            }
                        }
                        VSpacer(6.dp)
                        // A single line without wrapping, so long titles end in an ellipsis and
                        // every card keeps the same height.
                        Text(
                            text = data.productName,
                            color = theme.titleTextColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            softWrap = false,
                        )
                    }
                } else {
                    // Empty slots keep weight 1, so cards in a short last row stay as wide as
                    // those in full rows.
                    Spacer(
                        Modifier.weight(1f)
                    )
                }
            }
        }
    }
}
