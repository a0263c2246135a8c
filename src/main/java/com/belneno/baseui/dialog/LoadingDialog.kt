/*
 * Shows a centered spinner with a caption on an undimmed dialog window. The caption and color are
 * Compose state that the dialog content reads, so assigning tips.value or color.value later
 * redraws the spinner and text. dismiss can be called whether or not the dialog is showing.
 */
package com.belneno.baseui.dialog

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.common.log.errorLog

/**
 * 加载中对话框
 *
 * @param tips String 提示文字
 * @param color Color 提示颜色
 * @property tips MutableState<String> 提示文字
 * @property color MutableState<Color> 提示颜色
 */
class LoadingDialog(
    context: Context,
    tips: String = "加载中...",
    color: Color? = Color.Black
) : CustomBaseDialog(context) {

    val tips = mutableStateOf("")
    val color = mutableStateOf(Color.Black)

    /**
     * Copies the constructor arguments into the state holders; a null color falls back to black.
     */
    init {
        this.tips.value = tips
        this.color.value = color ?: Color.Black
    }

    /**
     * Skips the call when not showing and logs any exception from the base dismiss instead of
     * rethrowing it, so a repeated or late dismiss does not crash.
     */
    override fun dismiss() {
        try {
            if (isShowing) super.dismiss()
        } catch (e: Exception) {
            e.errorLog()
        }
    }

    override fun onInit() {
        setDialogContent {
            // fillMaxSize followed by wrapContentSize(Center) lets the box span the dialog and
            // center its wrapped-size child.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .wrapContentSize(Alignment.Center),
                contentAlignment = Alignment.TopStart
            ) {
                Box(
                    modifier = Modifier
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Reading the state values here ties this content to them, so later
                        // changes recompose it.
                        CircularProgressIndicator(color = this@LoadingDialog.color.value)
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = this@LoadingDialog.tips.value,
                            color = this@LoadingDialog.color.value,
                            fontSize = 12.sp,
                        )
                    }
                }
            }
        }

        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        window?.attributes?.dimAmount = 0f
    }
}
