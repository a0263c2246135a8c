/*
 * Extension helpers that style or make clickable every occurrence of given substrings in an
 * AnnotatedString.Builder, plus an HTML-to-AnnotatedString converter. The usual chain starts with
 * toAnnotatedStringBuilder. It then calls colorBuilder, fontBuilder, underLineBuilder,
 * styleBuilder or clickBuilder; each one returns the same builder, so calls can be chained.
 * colorBuilder, fontBuilder and underLineBuilder each wrap one SpanStyle attribute and delegate to
 * styleBuilder. parseHtml runs separately: Ksoup normalizes the markup, HtmlCompat turns it into
 * an Android Spanned, and each recognized Android span is copied as a Compose style, link or
 * string annotation at the same offsets.
 */
package com.belneno.baseui.utils

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.LineHeightSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import com.fleeksoft.ksoup.Ksoup
import com.belneno.baseui.theme.Theme

/**
 * 为 [targetText] 设置颜色
 *
 * @param color 颜色
 *
 * @param targetText 目标文本
 *
 * @return 当前 [AnnotatedString.Builder]
 */
@Stable
fun AnnotatedString.Builder.colorBuilder(
    color: Color,
    vararg targetText: String
): AnnotatedString.Builder {
    // Only color is set, so every other SpanStyle attribute stays unspecified and does not
    // override styles already on those ranges.
    return styleBuilder(
        SpanStyle(
            color = color,
        ),
        *targetText,
    )
}

/**
 * 设置字体大小
 *
 * @param fontSize [TextUnit]
 *
 * @param targetText 目标文本
 *
 * @return 当前 [AnnotatedString.Builder]
 */
@Stable
fun AnnotatedString.Builder.fontBuilder(
    fontSize: TextUnit,
    vararg targetText: String
): AnnotatedString.Builder {
    // Only fontSize is set, so an existing color or decoration on the same range is left as it is.
    return styleBuilder(
        SpanStyle(
            fontSize = fontSize,
        ),
        *targetText,
    )
}

/**
 * 为 [targetText] 的每一处出现设置样式
 *
 * @param style [SpanStyle]
 *
 * @param targetText 目标文本
 *
 * @return 当前 [AnnotatedString.Builder]
 */
@Stable
fun AnnotatedString.Builder.styleBuilder(
    style: SpanStyle,
    vararg targetText: String
): AnnotatedString.Builder {
    // The text is read once, before the loop. addStyle does not change the text, so the indices
    // stay valid, but text appended to the builder after this call is never searched.
    val plainText = this.toAnnotatedString().text
    for (target in targetText) {
        var startIndex = plainText.indexOf(target)
        while ((startIndex) != -1) {
            this.addStyle(style, startIndex, startIndex + target.length)
            // The search resumes one character past the match start, so overlapping matches are
            // all styled. For example, "aa" in "aaa" styles both [0,2) and [1,3).
            startIndex = plainText.indexOf(target, startIndex + 1)
        }
    }
    return this
}

/**
 * 为指定文本设置点击行为
 *
 * @param clickTag 点击标签
 *
 * @param onClick 点击回调
 *
 * @param targetText 目标文本
 */
@Stable
fun AnnotatedString.Builder.clickBuilder(
    clickTag: String,
    onClick: () -> Unit = {},
    vararg targetText: String
): AnnotatedString.Builder {
    // The search matches styleBuilder's, including overlapping matches. Every occurrence of every
    // target shares one tag and one callback, so onClick cannot tell which occurrence was tapped.
    val plainText = this.toAnnotatedString().text
    for (target in targetText) {
        var startIndex = plainText.indexOf(target)
        while ((startIndex) != -1) {
            // styles is null, so the link adds no visual styling of its own. Combine with
            // colorBuilder or underLineBuilder to make it look clickable.
            addLink(
                clickable = LinkAnnotation.Clickable(
                    tag = clickTag,
                    styles = null,
                    linkInteractionListener = { onClick() }
                ),
                start = startIndex,
                end = startIndex + target.length
            )
            startIndex = plainText.indexOf(target, startIndex + 1)
        }
    }
    return this
}

/**
 * 设置下划线
 *
 * @param targetText 目标文本
 */
@Stable
fun AnnotatedString.Builder.underLineBuilder(
    vararg targetText: String
): AnnotatedString.Builder {
    return styleBuilder(
        SpanStyle(
            textDecoration = TextDecoration.Underline,
        ),
        targetText = *targetText,
    )
}

/**
 * 将正常字符串转化为 [AnnotatedString.Builder]
 */
@Stable
fun String.toAnnotatedStringBuilder(): AnnotatedString.Builder {
    // The builder starts with the receiver as its text and no styles, ready for the chained
    // builder calls.
    return AnnotatedString.Builder(this)
}

/**
 * 解析 html 文本（接收者为 html 文本）
 *
 * @param defaultLinkColor 链接颜色
 *
 * @param defaultLinkStyle 链接样式
 *
 * @param onClickUrl 点击链接回调
 */
fun String.parseHtml(
    defaultLinkColor: Color = Theme.theme.value.primaryColor,
    defaultLinkStyle: SpanStyle = SpanStyle(
        textDecoration = TextDecoration.Underline,
    ),
    onClickUrl: (String) -> Unit = {},
): AnnotatedString {
    // The receiver may be a fragment or a full document. Either way, only the serialized inner
    // HTML of the body is passed on.
    val str = Ksoup.parse(this).body().html()
    // Compact mode separates block elements with single newlines rather than blank lines.
    val spanned: Spanned = HtmlCompat.fromHtml(str, HtmlCompat.FROM_HTML_MODE_COMPACT)
    return buildAnnotatedString {
        // Appending the Spanned's plain text keeps character offsets identical, so each span's
        // start and end can be reused directly below.
        append(spanned.toString())
        val spans = spanned.getSpans(0, spanned.length, Any::class.java)
        for (span in spans) {
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            // Span types with no branch here, and LineHeightSpan, add nothing to the result.
            when (span) {
                is StyleSpan -> when (span.style) {
                    Typeface.BOLD -> {
                        addStyle(SpanStyle(fontWeight = FontWeight.Bold), start, end)
                    }

                    Typeface.ITALIC -> {
                        addStyle(SpanStyle(fontStyle = FontStyle.Italic), start, end)
                    }

                    // Any other StyleSpan value, such as NORMAL, matches no branch and adds no
                    // style.
                    Typeface.BOLD_ITALIC -> {
                        addStyle(
                            SpanStyle(
                                fontWeight = FontWeight.Bold,
                                fontStyle = FontStyle.Italic
                            ), start, end
                        )
                    }
                }

                is UnderlineSpan -> {
                    addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
                }

                is StrikethroughSpan -> {
                    addStyle(SpanStyle(textDecoration = TextDecoration.LineThrough), start, end)
                }

                is ForegroundColorSpan -> {
                    addStyle(SpanStyle(color = Color(span.foregroundColor)), start, end)
                }

                is BackgroundColorSpan -> {
                    addStyle(SpanStyle(background = Color(span.backgroundColor)), start, end)
                }

                is AbsoluteSizeSpan -> {
                    // The numeric size becomes sp in both cases with no density conversion. For
                    // example, 16 with dip true gives 16.sp, and 24 with dip false gives 24.sp.
                    val fontSize = if (span.dip) span.size.dp.value.sp else span.size.sp
                    addStyle(SpanStyle(fontSize = fontSize), start, end)
                }

                is RelativeSizeSpan -> {
                    // The relative factor is applied to a fixed 14sp base, not to the surrounding
                    // font size. For example, sizeChange 1.5 gives 21sp.
                    val fontSize = 14.sp * span.sizeChange
                    addStyle(SpanStyle(fontSize = fontSize), start, end)
                }

                is SuperscriptSpan -> {
                    addStyle(SpanStyle(baselineShift = BaselineShift.Superscript), start, end)
                }

                is SubscriptSpan -> {
                    addStyle(SpanStyle(baselineShift = BaselineShift.Subscript), start, end)
                }

                is LineHeightSpan -> {
                    // 行高不做处理
                }

                is TypefaceSpan -> {
                    // Family names must match exactly. Any other family, including custom ones,
                    // falls back to FontFamily.Default.
                    addStyle(
                        SpanStyle(
                            fontFamily = when (span.family) {
                                "sans-serif" -> FontFamily.SansSerif
                                "serif" -> FontFamily.Serif
                                "monospace" -> FontFamily.Monospace
                                else -> FontFamily.Default
                            }
                        ),
                        start,
                        end
                    )
                }

                is URLSpan -> {
                    // The URL is also stored as a "URL" string annotation, so code that reads
                    // string annotations can still find the address for this range.
                    addStringAnnotation(
                        tag = "URL",
                        annotation = span.url,
                        start = start,
                        end = end
                    )
                    val styles = TextLinkStyles(defaultLinkStyle)
                    // A Clickable link, not a Url link, hands the tap to onClickUrl instead of
                    // opening the address itself. The url is read from this span when the listener
                    // runs.
                    addLink(
                        clickable = LinkAnnotation.Clickable(
                            tag = "URL",
                            styles = styles,
                            linkInteractionListener = { _ ->
                                onClickUrl((span as URLSpan).url)
                            },
                        ),
                        start = start,
                        end = end
                    )
                    // merge takes the specified fields of its argument, so defaultLinkColor
                    // replaces any color in defaultLinkStyle while keeping its other attributes,
                    // such as the underline.
                    val mergeStyle = defaultLinkStyle.merge(
                        SpanStyle(
                            color = defaultLinkColor,
                        )
                    )
                    // This plain style applies the link color and decoration to the range
                    // directly, in addition to the styles attached to the link annotation.
                    addStyle(mergeStyle, start, end)
                }

                is ImageSpan -> {
                    // 图片不在此绘制，只记录其来源注解，由外部接管其处理
                    addStringAnnotation(
                        tag = "IMAGE",
                        annotation = span.source ?: "",
                        start = start,
                        end = end
                    )
                }

                else -> {

                }
            }
        }
    }
}
