package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.ThemeTabsV2
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar

class ChangePhoneActivity : SuperActivity() {

    override fun onInitData() {}

    override fun onInitEvent() {}

    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        // Selected tab: 0 shows AccountVerify, any other value shows PhoneVerify; keep this in
        // step with the tab label order.
        var index by remember { mutableIntStateOf(0) }
        // One-way flag: either verifier's callback sets it true, and nothing here resets it. Both
        // values use remember, so a recreated activity starts again on the first tab, unverified.
        var isOk by remember { mutableStateOf(false) }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(theme.backgroundColor),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppTitleBar(title = "更换手机号", showDivider = false)
            VSpacer(16.dp)
            // Tabs are hidden once the identity check has passed
            if (!isOk) {
                ThemeTabsV2(
                    selectedIndex = index, tabs = arrayListOf("密码验证","手机验证码验证"), onTabSelected = {
                        index = it
                    }
                )
            }
            // This spacer stays when the tabs are hidden, so the content keeps its top gap.
            VSpacer(16.dp)
            Box(modifier = Modifier
                .fillMaxSize()
                .padding(16.dp), contentAlignment = Alignment.TopStart) {
                // Once verified, ChangePhone replaces both verifiers whatever tab was last
                // selected.
                if (isOk) {
                    ChangePhone()
                } else {
                    if (index == 0) {
                        AccountVerify {
                            isOk = true
                        }
                    } else {
                        PhoneVerify {
                            isOk = true
                        }
                    }
                }
            }

        }
    }
}
