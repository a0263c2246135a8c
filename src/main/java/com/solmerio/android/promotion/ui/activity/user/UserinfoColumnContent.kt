/*
 * Renders the rows of the user-info screen inside a caller's Column, split into two rounded groups
 * separated by vertical gaps. The first group is built by ContentUiItems from the activity, theme,
 * launchers and the three shared MutableState holders. The second group shows real-name status and
 * Alipay binding, and opens bind or unbind panels through the activity. A trailing weighted Spacer
 * takes up the leftover height.
 */
package com.solmerio.android.promotion.ui.activity.user

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.shape.ParallelogramShape
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.entity.UserInfo
import com.solmerio.android.promotion.ui.compose.BindAliPay
import com.solmerio.android.promotion.ui.compose.ChildItem
import com.solmerio.android.promotion.ui.compose.GroupItem
import com.solmerio.android.promotion.ui.compose.UnBindAliPay
import com.solmerio.android.promotion.utils.Utils

/**
 * Holds only references passed in by the caller: the launchers and MutableState objects are
 * shared, so changes made through them by ContentUiItems are seen by whoever created them.
 */
class UserinfoColumnContent(
    private val activity: UserinfoActivity,
    private val userinfo: UserInfo,
    private val theme: Theme,
    private val resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val imageCaptureLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val imageCaptureUri: MutableState<Uri?>,
    private val showModifyNickname: MutableState<Boolean>,
    private val showImproveInfo: MutableState<Boolean>,
) {
    /**
     * Declared as a ColumnScope extension so it can be called only inside a Column, which is also
     * what makes Modifier.weight available further down.
     */
    @Composable
    fun ColumnScope.Content() {
        // The launchers and state holders are forwarded unchanged, so the image picking, camera
        // capture and the nickname and info dialogs driven by them are handled inside
        // ContentUiItems.
        GroupItem(content = {
            with(ContentUiItems(
                theme,
                activity,
                resultLauncher,
                imageCaptureLauncher,
                userinfo,
                imageCaptureUri,
                showModifyNickname,
                showImproveInfo,
            )) { invoke() }
        })
        VSpacer(25.dp)
        // The auth row's label comes from the constructor's userinfo snapshot, while the Alipay
        // row below reads Core.userInfo.value at composition time.
        GroupItem(content = {
            ChildItem(
                title = "实名认证", rightContent = {
                    with(AuthTypeLabel(userinfo)) { invoke() }
                }
            ) {
                // 进入实名页面
                Utils.toAuthInfo()
            }
            ChildItem(title = "绑定支付宝", rightContent = {
                VCenterRow {
                    // The avatar is drawn whenever alipayAvatar is non-null, independent of the
                    // isBindAliPay check below; a null user or null avatar just skips the image.
                    Core.userInfo.value?.alipayAvatar?.let {
                        GlideNetworkImage(
                            it,
                            Modifier
                                .size(35.dp)
                                .clip(RoundedCornerShape(50.dp))
                        )
                    }
                    // Only an explicit true counts as bound, so a null user or null flag falls
                    // into the else branch and shows the bind label. A bound user with no
                    // alipayAccount gets empty parentheses because of the "" fallback.
                    if (Core.userInfo.value?.isBindAliPay == true) {
                        Text(
                            text = "已绑定(${Core.userInfo.value?.alipayAccount ?: ""})",
                            color = theme.tipsTextColor,
                            fontSize = 12.sp
                        )
                        HSpacer(width = 4.dp)
                        Text(
                            "解绑账号",
                            color = theme.onPrimaryColor,
                            fontSize = 12.sp,
                            fontStyle = FontStyle.Italic,
                            modifier = Modifier
                                .background(
                                    brush = Brush.horizontalGradient(
                                        listOf(
                                            theme.primaryColor,
                                            theme.primaryVariant
                                        )
                                    ),
                                    shape = ParallelogramShape(
                                        skewAngle = 100f,
                                        cornerRadius = 6.dp
                                    )
                                )
                                .padding(horizontal = 4.dp, vertical = 0.dp)
                        )
                    } else {
                        // Uses the same gradient, parallelogram background and padding as the
                        // unbind label, so both states look alike apart from the text.
                        Text(
                            text = "绑定账号",
                            color = theme.onPrimaryColor,
                            fontSize = 12.sp,
                            fontStyle = FontStyle.Italic,
                            modifier = Modifier
                                .background(
                                    brush = Brush.horizontalGradient(
                                        listOf(
                                            theme.primaryColor,
                                            theme.primaryVariant
                                        )
                                    ),
                                    shape = ParallelogramShape(
                                        skewAngle = 100f,
                                        cornerRadius = 6.dp
                                    )
                                )
                                .padding(horizontal = 4.dp, vertical = 0.dp)
                        )
                    }
                }
            }) {
                // Tapping the row hands a composable to the activity, choosing unbind or bind by
                // re-reading the same isBindAliPay flag at the moment of the tap.
                activity.setExpandCompose {
                    if (Core.userInfo.value?.isBindAliPay == true) {
                        // 解绑
                        UnBindAliPay {
                            // Both panels are closed by passing an empty composable to
                            // setExpandCompose, which replaces the panel content.
                            activity.setExpandCompose {}
                        }
                    } else {
                        // 绑定
                        BindAliPay {
                            activity.setExpandCompose {}
                        }
                    }
                }
            }
        })

        // The weight(1f) Spacer grows to fill whatever height the Column has left, pushing any
        // content placed after Content to the bottom.
        VSpacer(height = 25.dp)
        // 占位
        Spacer(modifier = Modifier.weight(1f))
    }
}
