/*
 * Composable lambdas build the account security screen. screenBody draws a title bar, a 25dp
 * spacer and a padded, centered column holding securityGroup. securityGroup wraps securityItems in
 * a GroupItem. On click, each item builds a route with Zct.build and passes it to
 * Utils.toActivity.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.VSpacer
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.ChildItem
import com.solmerio.android.promotion.ui.compose.GroupItem
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

internal object ComposableSingletonsSecurityActivity {

    val securityItems: @Composable ColumnScope.() -> Unit = {
        ChildItem(
            title = "更换手机号"
        ) {
            Utils.toActivity(Zct.build("/user/changePhone"))
        }

        ChildItem(
            title = "重置密码",
        ) {
            // Only the password reset route gets an argument map: "forget" is set to the string
            // "false", not a boolean.
            Utils.toActivity(Zct.build("/user/restPassword", hashMapOf("forget" to "false")))

        }

        ChildItem(
            title = "账号注销",
        ) {
            Utils.toActivity(Zct.build("/user/account/logout"))

        }
    }

    val securityGroup: @Composable ColumnScope.() -> Unit = {
        GroupItem { securityItems() }
    }

    val screenBody: @Composable ColumnScope.() -> Unit = {
        AppTitleBar(
            "账户安全"
        )
        VSpacer(25.dp)
        HCenterColumns(Modifier.padding(16.dp)) {
            securityGroup()
        }
    }
}
