/*
 * Shows a dialog that places caller-supplied composable content inside a rounded, themed card
 * under a bold title, with a close icon below the card. The title is kept in Compose state, so
 * setTitleText can change it at any time and the heading recomposes with the new text. The dialog
 * closes when the user taps outside it or taps the close icon.
 */
package com.belneno.baseui.dialog

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.R
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme

/**
 * 功能: 信息显示对话框v2
 */
class InfoDialogV2(context: Context,private val content: @Composable () -> Unit) : CustomBaseDialog(context) {
    /**
     * Holds the default heading until setTitleText replaces it. Because this is mutable state, a
     * new value redraws the Text that reads it.
     */
    private val title = mutableStateOf("温馨提示")
    override fun onInit() {
        setCanceledOnTouchOutside(true)
        setDialogContent {
            with(LocalTheme.current) {
                HCenterColumns(modifier = Modifier
                    .fillMaxWidth()
                    .padding(15.dp)) {
                    HCenterColumns(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(getBackgroundColor(), RoundedCornerShape(15.dp))
                            .padding(16.dp)
                    ) {
                        Text(
                            text = title.value,
                            color = getTitleTextColor(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        VSpacer(h = 8.dp)
                        // The content box is capped at 450dp tall, however tall the content
                        // measures, so the title and the close icon stay in the layout.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(max = 450.dp)
                        ) {
                            content.invoke()
                        }
                        VSpacer(h = 8.dp)
                    }
                    VSpacer(h = 16.dp)
                    // The icon sits outside the card, 16dp below it. Tapping it closes the dialog
                    // without tapping outside.
                    CommonImage(res = R.mipmap.icon_close, modifier = Modifier.clickable {
                        dismiss()
                    })
                }
            }
        }
    }

    /**
     * Returns the same dialog so calls can be chained, for example InfoDialogV2(ctx) { ...
     * }.setTitleText("Notice").
     */
    fun setTitleText(title: String):InfoDialogV2{
        this.title.value = title
        return this
    }


}
