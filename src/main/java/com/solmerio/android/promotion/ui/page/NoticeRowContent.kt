/*
 * Lays out the notice row's contents inside a caller's Row. On the left is a badge, with its label
 * drawn over an image; a "全部" link with an arrow is pushed to the right end, both in
 * theme.tipsTextColor. The only behaviour is the tap on "全部", which opens the "/notice" route only
 * when Utils.checkLogin() returns true.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

/**
 * 公告栏：公告标签 + "全部"（进入公告列表）
 */
internal class NoticeRowContent(private val theme: Theme) {

    /**
     * Declared as an operator invoke on RowScope, so it can only be called from inside a Row,
     * which is what makes Modifier.weight available below.
     */
    @Composable
    operator fun RowScope.invoke() {
        // The Box centres the bold white label over the badge image, with horizontal padding
        // around the text.
        Box(contentAlignment = Alignment.Center) {
            CommonImage(R.mipmap.notice_img)
            Text(
                text = "公告",
                modifier = Modifier.padding(horizontal = 10.dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // Takes all leftover width, pushing the text and arrow to the row's end.
        Spacer(Modifier.weight(1f))
        Text(
            text = "全部",
            modifier = Modifier.clickable {
                // When the login check returns false, this tap does nothing more here.
                if (Utils.checkLogin()) Utils.toActivity(Zct.build("/notice"))
            },
            color = theme.tipsTextColor,
            fontSize = 12.sp
        )
        HSpacer(4.dp)
        // Tinted like the text so the arrow and "全部" read as one control.
        CommonIcon(R.mipmap.right_arrow, Modifier.size(10.dp), theme.tipsTextColor)
    }
}
