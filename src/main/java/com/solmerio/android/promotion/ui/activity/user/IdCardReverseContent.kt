/*
 * Renders the identity card national-emblem-side slot, keyed on activity.model.idCardReverse. An
 * empty value shows the bundled reverse-side placeholder with an upload prompt, and any other
 * value is loaded as a network image. A tap on the error-coloured clear icon writes an empty
 * string back to the model, so the slot returns to the placeholder with no confirmation step.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

@Composable
fun IdCardReverseContent(activity: AuthEnterpriseActivity, theme: Theme) {
    // Placing fillMaxWidth before aspectRatio makes the height follow the available width: a card
    // 161dp wide comes out 100dp tall, the same proportions as the licence card.
    Box(modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(8.dp))
        .aspectRatio(1.61f), contentAlignment = Alignment.Center
    ) {
        if (activity.model.idCardReverse.isEmpty()) {
            CommonImage(
                id = R.mipmap.idcard_reverse,
                modifier = Modifier.fillMaxSize()
            )
            HCenterColumns { Text("上传身份证国徽页照片") }
        } else {
            GlideNetworkImage(
                url = activity.model.idCardReverse,
                modifier = Modifier.fillMaxSize()
            )
            CommonIcon(
                id = R.mipmap.clean,
                tint = theme.errorColor,
                modifier = Modifier
                    .size(18.dp)
                    .align(Alignment.TopEnd)
                    .clickable(interactionSource = null, indication = null) {
                        activity.model.idCardReverse = ""
                    }
            )
        }
    }
}
