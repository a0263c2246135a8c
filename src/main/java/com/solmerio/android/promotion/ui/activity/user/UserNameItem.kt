/*
 * Shows the user's name as 12sp text in the tips colour, or an empty string when name is null. The
 * colour is read from the global Theme.theme value rather than from a passed-in theme.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.UserInfo

internal class UserNameItem(
    private val userinfo: UserInfo,
) {
    @Composable
    operator fun invoke(
        rowScope: RowScope,
    ) {
        Text(
            text = userinfo.name.orEmpty(),
            color = Theme.theme.value.tipsTextColor,
            fontSize = 12.sp,
        )
    }
}
