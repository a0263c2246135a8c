/*
 * Shows one notice in a dialog: a header image, a rounded card laid over its lower part, an HTML
 * body that scrolls, and an image button that dismisses. The Notice comes only through
 * show(notice), which stores it in a lateinit field and then calls super.show(). The composed
 * content reads that field for the HTML. The no-argument show() is overridden empty, so calling it
 * does nothing.
 */
package com.solmerio.android.promotion.ui.dialog

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HtmlFragmentView
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.dialog.CustomBaseDialog
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.Notice
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.js.JS
import com.solmerio.android.promotion.utils.Utils

class NoticeV2Dialog(context: Context) : CustomBaseDialog(context) {

    override fun onInit() {
        setDialogContent{
            val theme = LocalTheme.current
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, end = 15.dp), contentAlignment = Alignment.TopStart){
                CommonImage(R.mipmap.notice_top, modifier = Modifier.fillMaxWidth(),contentScale = ContentScale.FillWidth)
                // The 80 dp top padding starts the card lower than the header image. The image is
                // the Box's first child, so the card is drawn over it where they overlap.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 80.dp)
                        .clip(RoundedCornerShape(15.dp))
                        .background(theme.onPrimaryColor),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp, 12.dp, 12.dp, 10.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // heightIn keeps the HTML area between 240 and 400 dp; longer content
                        // scrolls inside it through the verticalScroll on the fragment view.
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(15.dp))
                            .heightIn(240.dp, 400.dp), contentAlignment = Alignment.TopStart){
                            // The fragment view gets a JS object built from the hosting activity,
                            // and initBlock sets its default font size to 15.
                            HtmlFragmentView(
                                data = notice.content,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .verticalScroll(rememberScrollState()),
                                js = JS(getActivity()),
                                initBlock = {
                                    it.defaultFontSize = 15
                                }
                            ) {  _, clickUrl ->
                                if (clickUrl != null) {
                                    Utils.toActivity(clickUrl)
                                }
                                // The callback returns true whether or not a URL was given.
                                true
                            }
                        }
                        VSpacer(10.dp)
                        // With interactionSource and indication both null, a tap on the button
                        // shows no ripple and only calls dismiss().
                        Box(contentAlignment = Alignment.Center, modifier = Modifier.clickable(
                            interactionSource = null, indication = null, onClick = { dismiss() })){
                            CommonImage(R.mipmap.notice_bottom_btn)
                            Text(text = "确定", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                        }
                    }

                } // end column

            } // end box
        }
    }

    /**
     * The body is empty, so only show(notice) opens the dialog, and it assigns notice first.
     */
    override fun show() {
    }

    /**
     * lateinit with no default: reading it before show(notice) assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var notice: Notice
    fun show(notice: Notice) {
        this.notice = notice
        super.show()
    }
}
