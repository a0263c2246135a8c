/*
 * Shows a withdrawal notice that the user has to acknowledge before it goes away. On init it shows
 * a loading indicator and requests the "withdrawalNotice" system info. A non-null reply is
 * rendered as HTML with a tick box and a confirm button, while a null reply closes the dialog.
 * Confirming stores a per-user flag in the global cache, and show() checks that flag so the dialog
 * is skipped once acknowledged. Back closes the dialog and also finishes the host activity.
 */
package com.solmerio.android.promotion.ui.dialog

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.HtmlFragmentView
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.dialog.CustomBaseDialog
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.Global
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.activity
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.js.JS
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.viewmodel.CommonModel

class TaxNoticeDialog(context: Context) : CustomBaseDialog(context) {

    /**
     * The key ends with the current user's id and is read once when the dialog is constructed, so
     * each user's acknowledgement is stored separately and a later change of user does not affect
     * this instance.
     */
    private val KEY_TAX_DIALOG = "KEY_TAX_DIALOG_" + Core.userInfo.value?.id

    /**
     * Back first dismisses the dialog and then finishes the hosting activity. It uses context
     * directly when it is an Activity, and otherwise falls back to the activity extension.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        dismiss()
        if (context is Activity){
            (context as Activity).finish()
        }else{
            activity.finish()
        }
    }

    override fun onInit() {
        // The loading dialog is dismissed at the start of the callback, on both the success path
        // and the null path.
        val dialog = showLoading()
        CommonModel().getSystemInfo("withdrawalNotice"){
            dialog.dismiss()
            // On a null reply there is nothing to render, so the dialog closes without writing the
            // cache flag. The next call to show() will therefore not skip it.
            if (it != null) {
                setDialogContent {
                    val theme = LocalTheme.current
                    // Box stacks its children, so the gradient header below is drawn first and the
                    // content column sits on top of it inside this fixed 550dp card.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(550.dp)
                            .shadow(1.dp, RoundedCornerShape(8.dp))
                            .background(theme.backgroundColor, RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.TopStart
                    ) {

                        // This empty 100dp box only paints a fade behind the title, from the
                        // primary colour at 20% alpha down to the background colour.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(100.dp)
                                .background(
                                    brush = Brush.verticalGradient(
                                        listOf(
                                            theme.primaryColor.copy(alpha = 0.2f),
                                            theme.primaryColor.copy(alpha = 0.1f),
                                            theme.primaryColor.copy(alpha = 0.05f),
                                            theme.backgroundColor,
                                            theme.backgroundColor
                                        )
                                    ), shape = RoundedCornerShape(8.dp)
                                ),
                            contentAlignment = Alignment.TopStart
                        ) {

                        }

                        HCenterColumns(modifier = Modifier.fillMaxSize().padding(16.dp)) {
                            Text(
                                text = "提现须知",
                                color = theme.titleTextColor,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            VSpacer(16.dp)
                            // The height is capped at 350dp and the view scrolls, so a long notice
                            // cannot push the tick box and button out of the 550dp card.
                            HtmlFragmentView(
                                html = it,
                                modifier = Modifier
                                    .heightIn(max = 350.dp)
                                    .verticalScroll(rememberScrollState()),
                                jsInterface = JS(activity)
                            ) { type, url ->
                                // Links inside the notice open in the app
                                if (url != null) {
                                    Utils.toActivity(url)
                                }
                                // Returning true reports the click as handled in every case,
                                // including when url is null and nothing is opened.
                                true
                            }
                            VSpacer(15.dp)
                            // Starts unticked each time this content is built, because the state
                            // lives only in this composition.
                            val selectedBox = remember { mutableStateOf(false) }
                            // The whole row toggles the state with no ripple, so tapping the label
                            // works the same as tapping the box.
                            VCenterRow(
                                modifier = Modifier.clickable(
                                    interactionSource = null,
                                    indication = null
                                ) { selectedBox.value = !selectedBox.value }
                            ) {
                                if (selectedBox.value) {
                                    CommonIcon(
                                        resId = R.mipmap.box_selected,
                                        tint = theme.primaryColor,
                                        modifier = Modifier.size(16.dp)
                                    )
                                } else {
                                    CommonImage(
                                        resId = R.mipmap.box_unselected,
                                        modifier = Modifier.size(16.dp)
                                    )
                                }
                                HSpacer(4.dp)
                                Text(
                                    text = "我已阅读并同意以上内容",
                                    color = theme.tipsTextColor,
                                    fontSize = 12.sp,
                                )
                            }
                            VSpacer(15.dp)
                            // The button stays disabled until the box is ticked.
                            ThemeButton(
                                text = "我已知晓",
                                disable = !selectedBox.value
                            ) {
                                // The flag is written before dismissing; show() reads this same
                                // key and returns early when it holds true.
                                Global.putCache(KEY_TAX_DIALOG, true)
                                this@TaxNoticeDialog.dismiss()
                            }

                        }

                    }
                }
            } else {
                this@TaxNoticeDialog.dismiss()
            }
        }
        // These run right after the request starts, before any reply arrives. Outside taps and
        // cancel therefore do nothing while loading or reading, but back still works through the
        // onBackPressed override.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun show() {
        val result = Global.getCache(KEY_TAX_DIALOG, Boolean::class.java)
        // Only a stored true skips the dialog; a missing entry or false lets it show.
        if (result == true) return
        super.show()
    }
}
