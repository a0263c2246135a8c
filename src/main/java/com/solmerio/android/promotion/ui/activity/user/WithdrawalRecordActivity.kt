package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.ui.activity.SuperActivity

/**
 * All screen content comes from WithdrawalRecordUI(); no data or events are set up here.
 */
class WithdrawalRecordActivity : SuperActivity() {


    @Composable
    override fun ContentUI() {
        WithdrawalRecordUI()
    }

    override fun onInitData() {
    }

    override fun onInitEvent() {
    }
}
