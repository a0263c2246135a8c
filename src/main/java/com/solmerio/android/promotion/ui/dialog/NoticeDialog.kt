/*
 * Shows a notice in a themed dialog with a gradient header, an icon and a faint decorative circle,
 * a title block, and a card that renders the notice's HTML in a scrollable view, closed by a
 * single button. The composed content reads the notice field, so the notice must be assigned
 * before the dialog opens. Callers pass the notice to show(notice), which stores it and then calls
 * the base show(). The plain show() override does nothing. Links requested from inside the HTML
 * are handed to Utils.toActivity.
 */
package com.solmerio.android.promotion.ui.dialog

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HtmlFragmentView
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.dialog.CustomBaseDialog
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.Notice
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.js.JS
import com.solmerio.android.promotion.utils.Utils

class NoticeDialog(context: Context) : CustomBaseDialog(context) {

    /**
     * Reading this before show(notice) has assigned it throws
     * UninitializedPropertyAccessException, which is why the dialog is opened only through
     * show(notice).
     */
    private lateinit var notice: Notice

    override fun onInit() {
        // The content lambda reads colours from the LocalTheme composition local and reads the
        // HTML from notice.
        setDialogContent {
            val theme = LocalTheme.current
            Box(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(theme.surfaceColor)
            ) {
                // The header band comes first in the outer Box, so the Column below is stacked on
                // top of it. This makes the title text sit over the gradient, which runs from
                // primaryColor at the top to primaryVariant at the bottom.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(120.dp)
                        .clip(RoundedCornerShape(bottomStart = 16.dp, bottomEnd = 16.dp))
                        .background(
                            Brush.verticalGradient(
                                arrayListOf(
                                    theme.primaryColor,
                                    theme.primaryVariant
                                )
                            )
                        )
                ) {
                    // The 80dp icon is anchored top-end, then moved 8dp left and 16dp down.
                    CommonImage(
                        resId = R.mipmap.laba,
                        modifier = Modifier
                            .size(80.dp)
                            .align(Alignment.TopEnd)
                            .offset((-8).dp, 16.dp)
                    )
                    // The 120dp box starts flush with the header's bottom-left corner. It is
                    // shifted 80dp left and 80dp down, so it spans x -80..40 and y 80..200. The
                    // circle's radius equals the box height (120dp) around the box centre (-20,
                    // 140). The header's clip cuts everything outside y 0..120, leaving only a
                    // faint arc in the lower-left corner.
                    Box(
                        Modifier
                            .align(Alignment.BottomStart)
                            .offset((-80).dp, 80.dp)
                            .size(120.dp)
                            .drawWithCache {
                                onDrawWithContent {
                                    drawCircle(
                                        theme.backgroundColor.copy(alpha = 0.1f),
                                        radius = size.height
                                    )
                                }
                            }
                    )
                }
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The text uses onPrimaryColor because it is drawn over the coloured header
                    // band.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        VSpacer(8.dp)
                        Text(
                            "公告通知",
                            fontSize = 21.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = theme.onPrimaryColor
                        )
                        VSpacer(4.dp)
                        Text(
                            "重要公告请仔细阅读",
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            color = theme.onPrimaryColor
                        )
                        VSpacer(8.dp)
                        // The card is 220dp to 350dp tall. The shadow is placed before the clip so
                        // that the clip does not cut it away.
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .heightIn(220.dp, 350.dp)
                                .shadow(2.dp, RoundedCornerShape(8.dp))
                                .clip(RoundedCornerShape(8.dp))
                                .background(theme.backgroundColor),
                        ) {
                            // This 120dp strip is declared before the HTML view, so it sits
                            // underneath it. It tints the top of the card with 5% primary colour,
                            // fading to the background.
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .height(120.dp)
                                    .background(
                                        Brush.verticalGradient(
                                            arrayListOf(
                                                theme.primaryColor.copy(alpha = 0.05f),
                                                theme.backgroundColor,
                                                theme.backgroundColor,
                                            )
                                        )
                                    )
                            )
                            // Padding comes after verticalScroll, so it lies inside the scrolled
                            // content. Long HTML therefore scrolls within the card's 350dp cap
                            // instead of growing the dialog.
                            HtmlFragmentView(
                                html = notice.content,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .verticalScroll(rememberScrollState())
                                    .padding(8.dp),
                                js = JS(getActivity()),
                                onWebViewCreated = { it.defaultFontSize = 15 },
                                onStartLoadPage = { type, link ->
                                    if (link != null) {
                                        Utils.toActivity(link)
                                    }
                                    return@HtmlFragmentView true
                                }
                            )
                        }
                        VSpacer(32.dp)
                        // The button's handler only calls dismiss(). The notice field keeps its
                        // value until the next show(notice).
                        ThemeButton("知道了") { dismiss() }
                        VSpacer(16.dp)
                    }
                }
            }
        }
    }

    /**
     * The assignment must come before super.show() so that the content finds the notice set.
     * Calling super.show() directly skips this class's empty show() override.
     */
    fun show(notice: Notice) {
        this.notice = notice
        super.show()
    }

    /**
     * Calling show() without a notice leaves the dialog hidden. This keeps the content from
     * reading an unassigned notice.
     */
    override fun show() {
        // the dialog is only opened through show(notice)
    }
}
