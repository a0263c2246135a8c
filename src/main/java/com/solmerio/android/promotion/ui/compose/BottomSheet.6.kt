package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.startPage
import com.solmerio.android.promotion.ui.activity.MediumLibsActivity
import com.solmerio.android.promotion.ui.activity.PersonalInfoActivity
import com.solmerio.android.promotion.utils.H5Pages
import kotlinx.coroutines.launch

/// <summary>
/// 补充信息页面
/// </summary>
/// <param name="onDismissRequest">关闭回调</param>
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImproveInfoBottomSheet(onDismissRequest: () -> Unit) {
    // With skipPartiallyExpanded the sheet opens straight to full height and never rests
    // half-open.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val theme = LocalTheme.current
    val scope = rememberCoroutineScope()
    val gap = 16.dp
    val imageSize = 120.dp
    val imageOffsetX = (-16).dp
    val titleOffset = 32.dp
    // An empty dragHandle removes the default handle, and an unspecified sheetMaxWidth lets the
    // sheet span the full screen width.
    ModalBottom(
        onDismissRequest = { onDismissRequest() },
        sheetState = sheetState,
        sheetMaxWidth = Dp.Unspecified,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {}
    ) {
        // The outer Box lets the close icon overlay the content instead of taking space in the
        // column.
        Box(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                //头
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(168.dp)
                        .background(
                            brush = Brush.horizontalGradient(
                                arrayListOf(
                                    theme.primaryVariant,
                                    theme.primaryColor
                                )
                            )
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Decorative circle 220dp across, with radius 110dp, pushed 32dp right and
                    // down past the header's bottom-end corner, so only part of it shows. At 0.03
                    // alpha it only faintly tints the gradient.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .offset(titleOffset, titleOffset)
                            .size(220.dp)
                            .drawWithCache {
                                onDrawWithContent {
                                    drawCircle(
                                        theme.backgroundColor.copy(alpha = 0.03f),
                                        radius = size.height / 2
                                    )
                                }
                            }
                    )
                    // The image is anchored to the header's bottom-end corner, then moved 16dp in
                    // from the end edge.
                    CommonImage(
                        R.mipmap.info_img,
                        Modifier
                            .size(imageSize)
                            .align(Alignment.BottomEnd)
                            .offset(x = imageOffsetX)
                    )
                    // Offsets apply after alignment: the titles sit 16dp in from the start and
                    // 36dp above the header's bottom edge.
                    Column(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .offset(x = gap, y = (-36).dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = "完善信息 内部项目",
                            color = theme.onPrimaryColor,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        VSpacer(4.dp)
                        Text(
                            text = "填信息 接精单 赚得更轻松",
                            color = theme.onPrimaryColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal
                        )
                    }
                }
                //体
                Column(
                    modifier = Modifier
                        .offset(y = -gap + 1.dp)
                        .background(
                            theme.backgroundColor, shape = RoundedCornerShape(
                                topStart = gap,
                                topEnd = gap
                            )
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    ChildItem("媒体信息（推荐填写）") { MediumLibsActivity.start("MODE_NORMAL") }
                    ChildItem("个人信息") { startPage(PersonalInfoActivity::class.java) }
                    ChildItem("团队信息") { H5Pages.startH5Page(H5Pages.teamInfo, null) }
                }

                VSpacer(25.dp)
            }
            // Drawn after the Column in the same Box, so the icon sits on top of the header. The
            // negative x and positive y offsets pull it 25dp in from the top-end corner.
            CommonIcon(
                R.mipmap.close,
                Modifier
                    .size(18.dp)
                    .align(Alignment.TopEnd)
                    .offset(x = -25.dp, y = 25.dp)
                    .clickable(interactionSource = null, indication = null) {
                        // hide() is a suspend call that animates the sheet closed, so the callback
                        // runs only after that animation ends. Calling onDismissRequest first
                        // could remove the sheet before it slides out.
                        scope.launch {
                            sheetState.hide()
                            onDismissRequest()
                        }
                    },
                theme.backgroundColor
            )
        }
    }
}
