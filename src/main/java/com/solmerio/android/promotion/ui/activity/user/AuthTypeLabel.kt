/*
 * Shows a 12sp caption in the theme's tips colour naming the user's verification state, chosen
 * from authType and, for types 2 and 3, from whether identityNum is set.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.UserInfo

/**
 * 认证类型
 */
class AuthTypeLabel(
    private val userinfo: UserInfo
) {
    /**
     * The RowScope receiver means this can only be invoked from inside a Row's content lambda.
     */
    @Composable
    operator fun RowScope.invoke() {
        // Any authType other than 1, 2 or 3, such as 0, falls to the final not-verified text.
        Text(
            text = when (userinfo.authType) {
                // Type 1 never checks identityNum.
                1 -> {
                    //已实名
                    "已实名"
                }

                2 -> {
                    // Only null marks the type as unfinished, so an empty identityNum still reads
                    // as verified.
                    if (userinfo.identityNum == null) {
                        //个体工商户认证未完成
                        "个体工商户认证（未完成）"
                    } else
                        "个体工商户已认证"
                }

                3 -> {
                    //企业认证
                    if (userinfo.identityNum == null) {
                        //未完成企业认证
                        "企业认证（未完成）"
                    } else {
                        //企业用户已认证
                        "企业用户已认证"
                    }
                }

                else -> {
                    //未实名
                    "未实名"
                }

            },
            color = Theme.theme.value.tipsTextColor,
            fontSize = 12.sp
        )
    }

}
