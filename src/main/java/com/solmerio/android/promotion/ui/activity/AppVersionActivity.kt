/*
 * Builds the version screen, which has a title bar, the logo, the installed version name, a
 * tagline and a tappable row that starts an update check. Taps on the logo are counted in
 * remembered state, and the console page opens on the tenth tap. Tapping the update row hands the
 * activity to UpdateLoader and turns each reported status into a toast.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.utils.AppUtils
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.enums.UpdateStatus
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ext.startPage
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.utils.UpdateLoader

class AppVersionActivity: SuperActivity() {

    override fun onInitData() {

    }

    override fun onInitEvent() {

    }

    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        // The tap counter survives recomposition but starts again at zero when the composition is
        // recreated, for example after the activity is rebuilt.
        val count = remember { mutableIntStateOf(0) }
        HCenterColumns( modifier = Modifier.fillMaxSize() ) {
            AppTitleBar("版本更新")
            VSpacer(80.dp)
            // Clip comes before clickable, so the tap ripple is rounded as well.
            CommonImage(
                imageRes = R.mipmap.logo,
                modifier = Modifier
                    .size(72.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .clickable {
                        // Tapping the logo ten times opens the console page
                        count.intValue++
                        if (count.intValue == 10) {
                            // The check is an equality test, so only the tenth tap opens the
                            // console; the eleventh and later taps keep counting past 10 and open
                            // nothing.
                            startPage(ConsoleActivity::class.java)
                        }
                    }
            )
            VSpacer(16.dp)
            // The version name is read at composition time, so a name of 1.2.0 shows as v1.2.0
            // after the label.
            Text(text = "APP版本号：v${AppUtils.getVersionName()}" ,
                color = theme.titleTextColor.copy(alpha = 0.8f),
                fontSize = 13.sp)
            VSpacer(16.dp)
            Text(text = "示例应用 一站式拉新不扣量平台",
                color = theme.titleTextColor,
                fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            VSpacer(50.dp)
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(theme.backgroundColor)
                    .padding(horizontal = 16.dp, vertical = 22.dp)
                    .clickable {
                        // Each status that UpdateLoader reports goes through this when; any status
                        // not listed falls to the empty else and shows nothing.
                        UpdateLoader.start(activity, true) {status ->
                            when(status) {
                                UpdateStatus.ERR -> {
                                    showToast("服务器开小差了~")
                                }
                                // These three statuses all look the same to the user, as an
                                // "already up to date" toast.
                                UpdateStatus.IGNORE, UpdateStatus.NO_NEED_UPDATE, UpdateStatus.NO_EXIST_UPDATE -> {
                                    showToast("已是最新版本")
                                }
                                UpdateStatus.UPDATE_COMPLETED -> {
                                    showToast("更新完成")
                                }
                                else -> {}
                            }
                        }
                    }
            ) {
                Text(text = "版本更新",
                    color = theme.titleTextColor,
                    fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                // The weighted spacer takes all the leftover width, which pushes the arrow icon to
                // the row's right edge.
                Spacer(modifier = Modifier.weight(1F))
                CommonIcon(
                    imageRes = R.mipmap.right_arrow,
                    modifier = Modifier.size(12.dp),
                    tint = theme.contentTextColor
                )
            }

        }
    }
}
