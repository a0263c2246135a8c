/*
 * Builds the wallet summary row for the personal page: a balance column, a thin vertical divider
 * and a cumulative-income column. Both amounts are read from UserWalletManager.wallet each time
 * the lambda runs and formatted with toRMB. Either amount falls back to "0.00" when the wallet or
 * its field is null. Weights 6, 1 and 9 split the row's width in sixteenths, so the balance column
 * gets 6/16 = 37.5% and the income column 9/16 = 56.25%.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.common.toRMB
import com.solmerio.android.promotion.manager.UserWalletManager

object ComposableSingletonsMyPageKt {
    @Suppress("ktlint:standard:function-naming")
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        Column(
            modifier = Modifier
                .weight(6f)
                .padding(top = 2.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // The label reads "account balance (yuan)".
            Text(
                text = "账号余额（元）",
                color = Color.Black,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
            )
            // Adds activityBalance to projectBalance with add before formatting. If the wallet or
            // projectBalance is null, the chain yields null and "0.00" shows. A null
            // activityBalance is passed to add unchanged.
            Text(
                text = UserWalletManager.wallet.value?.projectBalance?.run { add(UserWalletManager.wallet.value?.activityBalance) }?.toRMB() ?: "0.00",
                color = Color(0xFFFF5C40),
                fontSize = 27.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 32.sp,
            )
        }
        Box(
            modifier = Modifier
                .weight(1f)
                .padding(top = 25.dp, bottom = 15.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The Box's 25 dp top and 15 dp bottom padding make this 1 dp divider shorter than the
            // row, with its centre offset toward the bottom.
            Spacer(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp)
                    .background(Color(0xffFFE0DB)),
            )
        }

        Column(
            modifier = Modifier
                .weight(9f)
                .padding(top = 2.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "累计收益（元）",
                color = Color.Black,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
            )
            // Income shows totalIncome alone, with the same "0.00" fallback, so the two columns
            // are not summed together.
            Text(
                text = UserWalletManager.wallet.value?.totalIncome?.toRMB() ?: "0.00",
                color = Color(0xFFFF5C40),
                fontSize = 27.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 32.sp,
            )
        }
    }
}
