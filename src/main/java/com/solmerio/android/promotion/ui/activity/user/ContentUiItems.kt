/*
 * Builds the editable rows of the user-info screen inside a Column: avatar, nickname, complete
 * info and superior. The avatar and nickname rows first show a confirmation dialog quoting the
 * monthly quota from UserModel. Confirming either opens a SheetHost as the activity's expanded
 * content or sets a MutableState flag supplied by the caller. This class only writes those flags
 * and keeps no state of its own. The superior row reads Core.userInfo, not the userinfo argument,
 * and either fetches leader contact details or opens an invite dialog.
 */
package com.solmerio.android.promotion.ui.activity.user

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.shape.ParallelogramShape
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.entity.UserInfo
import com.solmerio.android.promotion.ext.showSureDialog
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.ui.compose.ChildItem
import com.solmerio.android.promotion.ui.dialog.InviteDialog
import com.solmerio.android.promotion.ui.dialog.TeamContactInfoDialog
import com.solmerio.android.promotion.viewmodel.MyTeamLeaderModel
import com.solmerio.android.promotion.viewmodel.UserModel

/**
 * userinfo may be null; the avatar then gets an empty URL and the nickname row shows nothing on
 * its right side.
 */
class ContentUiItems(
    private val theme: Theme,
    private val activity: UserinfoActivity,
    private val resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val imageCaptureLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val userinfo: UserInfo?,
    private val imageCaptureUri: MutableState<Uri?>,
    private val showModifyNickname: MutableState<Boolean>,
    private val showImproveInfo: MutableState<Boolean>
) {
    // 显示编辑用户信息的内容
    @Composable
    operator fun ColumnScope.invoke() {
        // 修改头像
        ChildItem(
            title = "修改头像",
            rightContent = { childIconLambda(userinfo) }
        ) {
            // The quota values are read when the row is tapped. With a monthly quota of 3 and 1
            // left, the text reads 每人每月只有3次… and ends with 剩余1次.
            showSureDialog(
                content = "每人每月只有${UserModel.updateAvatarNumber.value}次修改机会，请谨慎修改，本月剩余" +
                        "${UserModel.updateAvatarRemainderNumber.value}次",
                cancelText = "取消",
                titleText = "温馨提示",
                textStyle = TextStyle(
                    color = theme.titleTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                ), onSubmit = {
                    dismiss()
                    // 剩余次数未知时同样允许修改
                    if (UserModel.updateAvatarRemainderNumber.value != 0) {
                        // The sheet opens only after confirming, and only if the remaining count
                        // is not 0.
                        activity.setExpandCompose {
                            // SheetHost gets the caller's own imageCaptureUri state object, so a
                            // URI it writes there is visible to the caller. The trailing () runs
                            // SheetHost's invoke inside this composable lambda.
                            SheetHost(
                                activity,
                                resultLauncher,
                                imageCaptureLauncher,
                                theme,
                                imageCaptureUri
                            )()
                        }
                    }
                })
        }

        // 修改昵称
        ChildItem(
            title = "修改昵称",
            rightContent = { userinfo?.let { UserNameItem(it)(this) } }
        ) {
            // This follows the avatar row's pattern but uses the nickname quota values.
            showSureDialog(
                content = "每人每月只有${UserModel.updateNameNumber.value}次修改机会，请谨慎修改，本月剩余" +
                        "${UserModel.updateNameRemainderNumber.value}次",
                cancelText = "取消",
                titleText = "温馨提示",
                textStyle = TextStyle(
                    color = theme.titleTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                ),
                onSubmit = {
                    dismiss()
                    // 剩余次数未知时同样允许修改
                    if (UserModel.updateNameRemainderNumber.value != 0) {
                        // Only the flag is set here; the nickname editor itself is not built in
                        // this class.
                        showModifyNickname.value = true
                    }
                })
        }


        // 完善信息
        ChildItem(
            title = "完善信息"
        ) { showImproveInfo.value = true }

        // 我的上级
        ChildItem(
            title = "我的上级",
            rightContent = {
                Text(
                    text = if (Core.userInfo.value?.parentTeamId.isNullOrEmpty())
                        "" else "上级邀请码：${Core.userInfo.value?.parentTeamId}",
                    color = Theme.theme.value.tipsTextColor,
                    fontSize = 12.sp
                )
                HSpacer(width = 8.dp)
                Text(
                    text = "联系上级",
                    modifier = Modifier.background(
                        brush = Brush.horizontalGradient(arrayListOf(
                            theme.primaryColor,
                            theme.primaryVariant
                        )),
                        shape = ParallelogramShape(100f, 6.dp)
                    ).padding(4.dp, 0.dp),
                    color = theme.onPrimaryColor,
                    fontSize = 12.sp,
                    fontStyle = FontStyle.Italic
                )
            }
        ) {
            // A null Core.userInfo and a null or empty parentTeamId both count as having no
            // superior. This matches the empty label text above.
            if (!Core.userInfo.value?.parentTeamId.isNullOrEmpty()) {
                // A new MyTeamLeaderModel is created on every tap. Its callback receives either
                // info or an error message.
                MyTeamLeaderModel().getLeaderInfo { info, errorMsg ->
                    if (info != null) {
                        // This dialog is given activity.activity, while InviteDialog below gets
                        // the UserinfoActivity itself.
                        TeamContactInfoDialog(activity.activity, info).show()
                    } else {
                        // The lookup failed or returned nothing, so errorMsg is shown as a toast.
                        showToast(errorMsg)
                    }
                }
            } else {
                // With no superior, the row opens InviteDialog instead of contact details.
                InviteDialog(activity).show()
            }
        }
    }
}

/** The current avatar shown at the end of the 修改头像 row. */
@Composable
private fun childIconLambda(userinfo: UserInfo?) {
    // A null user or null avatar gives an empty url, and toCompleteUrl is applied only to a
    // non-null avatar. A 50dp corner radius on a 35dp image clips it to a circle.
    GlideNetworkImage(
        url = userinfo?.avatar?.toCompleteUrl() ?: "",
        modifier = Modifier
            .size(35.dp)
            .clip(RoundedCornerShape(50.dp))
    )
}
