/*
 * Shows a fixed invoice template screen in Compose: a seller-details card, a notes card with the
 * required invoice category, and a template image loaded from a configured URL. ContentUI builds
 * the whole layout under a title bar, with the body in a scrolling column. Item renders one
 * label/value row and Title renders one section heading. The one-click button copies its own
 * literal text rather than reading the rows, and tapping the image opens the same URL in a viewer.
 * The screen holds no state, and both init hooks are empty.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.click
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.styleBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.Tool
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.showViewer
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.card
import com.solmerio.android.promotion.utils.Conf

class InvoiceTemplateActivity : SuperActivity() {
    /**
     * Lays out one label/value row. The value Text carries weight(1f) inside the weighted inner
     * Row, so the label keeps its natural width and the value takes the remaining width and wraps.
     * When showCopy is true, a 12dp copy icon sits at the row's end, outside the weighted area.
     */
    @Composable
    private fun Item(
        label: String, value: AnnotatedString, showCopy: Boolean = true
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    label,
                    color = LocalTheme.current.contentTextColor,
                    fontSize = 13.sp
                )

                Text(
                    text = value,
                    modifier = Modifier.weight(1f),
                    color = LocalTheme.current.titleTextColor,
                    fontSize = 13.sp
                )
            }

            if (showCopy) {
                HSpacer(4.dp)

                CommonIcon(
                    R.mipmap.copy,
                    Modifier
                        .size(12.dp)
                        .click {
                            // Copies value.text, which holds only the plain characters of the
                            // AnnotatedString, so any span styling is dropped from the clipboard.
                            Tool.copyToClipboard(this@InvoiceTemplateActivity, value.text)
                        },
                    LocalTheme.current.primaryColor
                )
            }
        }
    }

    /**
     * The default colour is read from LocalTheme when the function is called; this works because
     * default arguments of a composable are evaluated inside composition.
     */
    @Composable
    private fun Title(title: String, color: Color = LocalTheme.current.titleTextColor) {
        Text(title, color = color, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }

    @Composable
    override fun ContentUI() {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title bar sits outside the scrolling column, so it stays in place while the body
            // scrolls.
            AppTitleBar(title = "发票模版")

            // Only this inner column scrolls. Its padding comes after fillMaxSize, so the content
            // is inset by 16dp on every side within the filled area.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                VSpacer(8.dp)

                Title("销售方信息")

                VSpacer(12.dp)

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .card(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Every seller row passes showCopy = false, so no row shows its own icon;
                    // copying these details goes through the button below.
                    Item("名称：", "示例贸易集团".toAnnotatedStringBuilder().toAnnotatedString(), false)

                    VSpacer(8.dp)

                    Item(
                        "纳税人识别号：",
                        "000000000000000000".toAnnotatedStringBuilder().toAnnotatedString(),
                        false
                    )

                    VSpacer(8.dp)

                    Item(
                        "地址：",
                        "示例路1号示例大厦1栋".toAnnotatedStringBuilder()
                            .toAnnotatedString(),
                        false
                    )

                    VSpacer(8.dp)

                    Item("电话：", "13900000000".toAnnotatedStringBuilder().toAnnotatedString(), false)

                    VSpacer(8.dp)

                    Item(
                        "开户行及账号：",
                        "示例银行营业部 00000000000000000000".toAnnotatedStringBuilder()
                            .toAnnotatedString(),
                        false
                    )

                    VSpacer(36.dp)

                    ThemeButton("一键复制") {
                        // The clipboard text is a separate literal, joined with newlines in the
                        // same label order as the rows above. Editing a row leaves this text
                        // unchanged, so the rows and this literal have to be edited together.
                        Tool.copyToClipboard(
                            this@InvoiceTemplateActivity,
                            "名称：示例贸易集团\n纳税人识别号：000000000000000000\n地址：示例路1号示例大厦1栋  \n电话：13900000000\n开户行及账号：示例银行营业部 00000000000000000000"
                        )
                    }

                    VSpacer(36.dp)
                }

                VSpacer(22.dp)

                Title("注意事项", LocalTheme.current.primaryColor)

                VSpacer(12.dp)

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .card(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The highlight target passed to styleBuilder is the whole value string, so
                    // the entire category text gets the primary colour and semibold weight.
                    Item(
                        label = "开票类目要求：",
                        value = "现代信息服务、推广服务".toAnnotatedStringBuilder()
                            .styleBuilder(
                                style = SpanStyle(
                                    color = LocalTheme.current.primaryColor,
                                    fontWeight = FontWeight.SemiBold
                                ),
                                "现代信息服务、推广服务"
                            )
                            .toAnnotatedString(),
                        showCopy = false
                    )
                }

                VSpacer(22.dp)

                Title("发票模板")

                VSpacer(12.dp)

                // The URL is built again on each composition from Conf.invoiceTemplate, and the
                // click handler below rebuilds it at tap time.
                val url = Conf.invoiceTemplate.toCompleteUrl()

                // The aspectRatio sets height to width / 1.546; for example, a 328dp-wide image is
                // about 212dp tall. DiskCacheStrategy.NONE stops Glide from writing this image to
                // its disk cache, so an older stored file is not reused.
                GlideNetworkImage(
                    url,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.546f)
                        .click {
                            Conf.invoiceTemplate.toCompleteUrl().showViewer()
                        },
                    diskCacheStrategy = DiskCacheStrategy.NONE
                )
            }
        }
    }

    /**
     * Left empty because the screen registers no listeners; all its interaction is wired inside
     * ContentUI.
     */
    override fun onInitEvent() {

    }

    /**
     * Left empty because nothing is loaded up front; ContentUI reads the template URL from Conf
     * directly.
     */
    override fun onInitData() {
    }
}
