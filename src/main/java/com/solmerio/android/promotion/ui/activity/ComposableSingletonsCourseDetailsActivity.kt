/*
 * Defines two stored composable lambdas for a course details screen. One draws nothing; the other
 * is row content made of a 22 dp icon, a 5 dp gap and a semibold contact prompt.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HSpacer
import com.solmerio.android.promotion.R

/**
 * Draws nothing, so it can fill a required composable slot that should stay empty.
 */
@Suppress("ktlint:standard:function-naming")
internal val courseDetailsActivityLambda1: @Composable () -> Unit = {
}

/**
 * Because this is a RowScope extension, the image, spacer and text line up horizontally inside the
 * caller's row, such as a button.
 */
@Suppress("ktlint:standard:function-naming")
internal val courseDetailsCoachContact: @Composable RowScope.() -> Unit = {
    CommonImage(res = R.mipmap.dingding, modifier = Modifier.size(22.dp))
    HSpacer(space = 5.dp)
    Text(
        text = "点击添加陪跑老师，咨询课程相关问题",
        color = Color(0xFFF9E9CA),
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold
    )
}
