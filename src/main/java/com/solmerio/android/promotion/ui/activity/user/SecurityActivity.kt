package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belneno.baseui.component.HCenterColumns
import com.solmerio.android.promotion.ui.activity.SuperActivity

/**
 * Static list of entries, each opening another screen; no state is kept here.
 */
class SecurityActivity : SuperActivity() {
    /**
     * Left empty because the entries are fixed and need no loading or event binding.
     */
    override fun onInitData() {}

    override fun onInitEvent() {}

    @Composable
    override fun ContentUI() {
        HCenterColumns(modifier = Modifier.fillMaxSize()) {
            // The entries (更换手机号, 重置密码, 账号注销) stand in ComposableSingletonsSecurityActivity.
            ComposableSingletonsSecurityActivity.screenBody(this)
        }
    }
}
