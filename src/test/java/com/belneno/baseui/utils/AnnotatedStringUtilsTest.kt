/*
 * Pins down the AnnotatedString helpers. The style builders mark every occurrence of their
 * targets, the click builder adds links without styling, and parseHtml turns a small HTML snippet
 * into text with bold and link spans. Ranges are compared as start until end, so 2..5 covers
 * characters 2 to 5.
 */
package com.belneno.baseui.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnnotatedStringUtilsTest {
    @Test
    fun buildersStyleEveryMatchPresentAtCallTimeOverlapsIncluded() {
        // In this text, 《协议》 sits at 2..5 and 7..10, and 与 at 6. "aa" matches at 11 and again at
        // 12, so overlapping matches are both styled.
        val b = "阅读《协议》与《协议》aaa".toAnnotatedStringBuilder()
            .colorBuilder(Color.Red, "《协议》").fontBuilder(18.sp, "aa").underLineBuilder("与", "《协议》")
        // Appended after the builders ran, so this third 《协议》 gets no span.
        b.append("《协议》")
        val spans = b.toAnnotatedString().spanStyles.map { it.item to (it.start until it.end) }
        // Spans come out in builder order. underLineBuilder handles its targets in the order
        // given: 与 first, then both 《协议》.
        assertEquals(
            listOf(
                SpanStyle(color = Color.Red) to 2..5, SpanStyle(color = Color.Red) to 7..10,
                SpanStyle(fontSize = 18.sp) to 11..12, SpanStyle(fontSize = 18.sp) to 12..13,
                SpanStyle(textDecoration = TextDecoration.Underline) to 6..6,
                SpanStyle(textDecoration = TextDecoration.Underline) to 2..5,
                SpanStyle(textDecoration = TextDecoration.Underline) to 7..10,
            ), spans
        )
    }

    @Test
    fun clickBuilderLinksEachMatchToTheCallbackWithoutStyling() {
        var clicks = 0
        // 协议 at 2..3 and at 7..8 each become a link.
        val s = "用户协议和用户协议".toAnnotatedStringBuilder().clickBuilder("agree", { clicks++ }, "协议").toAnnotatedString()
        val links = s.getLinkAnnotations(0, s.length)
        assertEquals(listOf(2..3, 7..8), links.map { it.start until it.end })
        // Each link carries the tag and no styles, and counts a click when its listener is
        // invoked.
        links.forEach { (it.item as LinkAnnotation.Clickable).run { assertEquals("agree", tag); assertEquals(null, styles); linkInteractionListener!!.onClick(this) } }
        assertEquals(2, clicks)
    }

    @Test
    fun parseHtmlKeepsBodyTextBoldAndClickableColouredLinks() {
        var opened = ""
        // The head, including the title, is dropped; only body text remains.
        val s = "<head><title>T</title></head><body>看<b>粗</b>和<a href=\"https://x.y/z\">链接</a></body>"
            .parseHtml(defaultLinkColor = Color.Blue) { opened = it }
        // In the result, 粗 is at 1 and 链接 at 3..4.
        assertEquals("看粗和链接", s.text)
        assertEquals(listOf("https://x.y/z" to 3..4), s.getStringAnnotations("URL", 0, s.length).map { it.item to (it.start until it.end) })
        val styles = s.spanStyles.associate { (it.start until it.end) to it.item }
        assertEquals(FontWeight.Bold, styles[1..1]?.fontWeight)
        // The link gets the given colour plus an underline, besides the URL annotation checked
        // above.
        assertEquals(SpanStyle(color = Color.Blue, textDecoration = TextDecoration.Underline), styles[3..4])
        (s.getLinkAnnotations(3, 5).single().item as LinkAnnotation.Clickable).let { it.linkInteractionListener!!.onClick(it) }
        // Clicking the link hands its href to the callback.
        assertEquals("https://x.y/z", opened)
    }
}
