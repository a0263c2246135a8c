/*
 * Builds the settings screen as Compose UI: a title bar, a group of rows that each open another
 * page, and a logout button pinned near the bottom. Rows navigate directly, either to
 * UserinfoActivity, to paths passed through Zct.build and Utils.toActivity, or to the agreement H5
 * page. Logout runs in a fixed order: confirm in a dialog, show a loading indicator, call
 * UserModel.exitLogin, then in its callback close the loader and open MainActivity.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.utils.showLoading
import com.belneno.common.startPage
import com.solmerio.android.promotion.ext.showSureDialog
import com.solmerio.android.promotion.ui.activity.user.UserinfoActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.ChildItem
import com.solmerio.android.promotion.ui.compose.GroupItem
import com.solmerio.android.promotion.utils.H5Pages
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.UserModel

class SettingCenterActivity : SuperActivity() {
    /**
     * No setup happens here; all behavior lives in the click handlers inside ContentUI.
     */
    override fun onInitData() {

    }

    override fun onInitEvent() {

    }

    @Composable
    override fun ContentUI() {
        HCenterColumns(modifier= Modifier.fillMaxSize()) {
            AppTitleBar("设置中心")
            VSpacer(25.dp)
            HCenterColumns(modifier= Modifier.padding(16.dp)) {
                GroupItem(){
                    ChildItem("个人信息"){ startPage(UserinfoActivity::class.java) }
                    ChildItem("版本更新"){ Utils.toActivity(Zct.build("/version")) }
                    ChildItem("账户安全"){ Utils.toActivity(Zct.build("/user/security")) }
                    ChildItem("主题设置"){ Utils.toActivity(Zct.build("/theme")) }
                    ChildItem("协议与证照"){
                        H5Pages.startH5Page(H5Pages.agreement)
                    }
                }
                // The weighted spacer takes up the leftover height of the column, which pushes the
                // logout button toward the bottom edge.
                Spacer(modifier = Modifier.weight(1f))
                // The button spans 85% of the padded width, so 300dp of available width gives a
                // 255dp button.
                Box(modifier = Modifier.fillMaxWidth(0.85f)) {
                    ThemeButton(text = "退出登录") {
                        // This block runs only after the user confirms, and it closes the dialog
                        // before the loader appears.
                        showSureDialog(content = "确定退出登录？"){
                            dismiss()
                            // The loader handle is kept so the exitLogin callback can dismiss it
                            // before navigating to MainActivity.
                            val loading = showLoading("加载中")
                            UserModel.exitLogin {
                                loading.dismiss()
                                startPage(MainActivity::class.java)
                            }
                        }
                    }
                }
                VSpacer(25.dp)
            }
        }
    }
}
