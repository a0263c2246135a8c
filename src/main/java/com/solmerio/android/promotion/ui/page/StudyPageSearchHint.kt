/*
 * Composes the content of a search hint row: a 16 dp search icon tinted with the theme's
 * onBackgroundColor at half opacity, an 8 dp gap, then 13 sp hint text in the theme's
 * tipsTextColor.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

internal class StudyPageSearchHint(private val theme: Theme) {
    @Composable
    operator fun invoke(
        rowScope: RowScope
    ) {
        CommonIcon(
            R.mipmap.search,
            Modifier.size(16.dp),
            theme.onBackgroundColor.copy(alpha = 0.5f)
        )
        HSpacer(8.dp)
        // The hint text is a literal string, not a string resource.
        Text("搜索课堂名称", color = theme.tipsTextColor, fontSize = 13.sp)
    }

}
