package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar

class AccountLogoutActivity : SuperActivity() {
    ////////////////////////////////////////////////////////////////////////////
    /////////////////////////// UI 初始化 ////////////////////////////////////
    @Composable
    override fun ContentUI() {
        // Step flag: false shows the explanation, true the check. Plain remember loses it when the
        // activity is recreated, so the flow restarts at the explanation.
        var state by remember {
            mutableStateOf(false)
        }

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppTitleBar(title = "账号注销")

            if (!state) {
                // The callback only sets true; nothing here sets it back, so moving to the check
                // is one-way.
                LogoutExplain { state = true }
            } else {
                LogoutCheck()
            }
        }
    }


    ////////////////////////////////////////////////////////////////////////////
    /////////////////////////// UI 事件 ////////////////////////////////////
    override fun onInitData() {

    }

    override fun onInitEvent() {

    }

}
