/*
 * Renders the identity card portrait-side slot: a full-width card that shows a bundled placeholder
 * and upload prompt while activity.model.idCardFront is empty. Otherwise it loads that value as a
 * network image, with a clear icon that empties the field again. It follows the same pattern as
 * the licence and emblem-side slots, differing only in the field, the placeholder image and the
 * sizing.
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
fun IdCardFrontContent(activity: AuthEnterpriseActivity, theme: Theme) {
    // The width is fixed first, so aspectRatio derives the height from it: a card 322dp wide
    // becomes 200dp tall.
    Box(modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(8.dp))
        .aspectRatio(1.61f), contentAlignment = Alignment.Center
    ) {
        if (activity.model.idCardFront.isEmpty()) {
            // Box stacks its children in call order, so the prompt text is drawn over the
            // placeholder image rather than beside it.
            CommonImage(
                id = R.mipmap.idcard_front,
                modifier = Modifier.fillMaxSize()
            )
            HCenterColumns { Text("上传身份证人像页照片") }
        } else {
            GlideNetworkImage(url = activity.model.idCardFront, modifier = Modifier.fillMaxSize())
            CommonIcon(
                id = R.mipmap.clean,
                tint = theme.errorColor,
                modifier = Modifier
                    .size(18.dp)
                    .align(Alignment.TopEnd)
                    .clickable(interactionSource = null, indication = null) {
                        activity.model.idCardFront = ""
                    }
            )
        }
    }
}
