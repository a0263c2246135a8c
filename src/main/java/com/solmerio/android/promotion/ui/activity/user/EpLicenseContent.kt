/*
 * Shows the business licence slot of the enterprise verification screen as a card whose content
 * depends on whether activity.model.epLicense is empty. An empty value draws a bundled placeholder
 * image with an upload prompt over it. Any other value is loaded as a network image, and a small
 * clear icon in the top-right corner resets the field to empty, which sends the next composition
 * back to the placeholder.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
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
fun EpLicenseContent(activity: AuthEnterpriseActivity, theme: Theme) {
    // The height is fixed first, so aspectRatio derives the width from it: 100dp tall gives a card
    // about 161dp wide.
    Box(modifier = Modifier
        .height(100.dp)
        .clip(RoundedCornerShape(8.dp))
        .aspectRatio(1.61f), contentAlignment = Alignment.Center
    ) {
        if (activity.model.epLicense.isEmpty()) {
            CommonImage(
                id = R.mipmap.license,
                modifier = Modifier.fillMaxSize()
            )
            HCenterColumns { Text("上传营业执照照片") }
        } else {
            GlideNetworkImage(url = activity.model.epLicense, modifier = Modifier.fillMaxSize())
            CommonIcon(
                id = R.mipmap.clean,
                tint = theme.errorColor,
                modifier = Modifier
                    .size(18.dp)
                    .align(Alignment.TopEnd)
                    .clickable(interactionSource = null, indication = null) {
                        // An empty string is the only marker of "no image" here, so clearing it
                        // switches this card back to the placeholder branch.
                        activity.model.epLicense = ""
                    }
            )
        }
    }
}
