/*
 * Builds the header row of the explain-video dialog, with a fixed title on the left and a 14dp
 * close icon at the right end. Tapping the icon passes the activity an empty composable through
 * setExpandCompose. The dialog's own dismiss makes the same call, so both routes clear the
 * expanded content in one way.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

class VideoDetailsCloseIcon(private val theme: Theme,private val activity: VideoDetailsActivity) {
    @Composable
    fun invoke(rowScope: RowScope) {
        // with(rowScope) is what makes Modifier.weight usable here, so the caller must pass the
        // scope of an enclosing Row.
        with(rowScope) {
            Text(text = "如何进行挂载推广？", color = theme.titleTextColor,
                fontWeight = FontWeight.SemiBold)
            // Weight 1 takes all leftover width in the row, which pushes the icon to the far end.
            Spacer(modifier = Modifier.weight(1f))
            CommonIcon(resourceId = R.mipmap.close,modifier = Modifier
                .size(14.dp)
                .clickable {
                    activity.setExpandCompose(content = {})},tintColor = theme.titleTextColor)
        }
    }
}
