package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.HCenterColumns
import com.solmerio.android.promotion.ui.activity.SuperActivity

/**
 * Static list of two entries, each opening another screen through mContext; no state is kept here.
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
            SecurityItem(
                leadingIcon = Icons.Default.AccountCircle,
                text = "地址管理",
                onItemClick = {
                    AddressManagementActivity().startActivity(mContext)
                }
            )
            // Inset 16dp on each side, so the separator stops short of the screen edges.
            HorizontalDivider(Modifier.padding(horizontal = 16.dp))
            SecurityItem(
                leadingIcon = Icons.Default.Lock,
                text = "修改密码",
                onItemClick = {
                    ChangePasswordActivity().startActivity(mContext)
                }
            )
        }
    }
}
