package com.solmerio.android.promotion.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * What a user sees and touches, read from the windows the app has open: Compose semantics for
 * texts, taps and typing, plain views for web views and screenshots.
 */
object Screen {

    fun idle(ms: Long = 0) {
        val main = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + ms
        do {
            main.idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
        main.idle()
    }

    /** Every window's root view, oldest first (dialogs and sheets come after their activity). */
    fun roots(): List<View> {
        val wmg = Class.forName("android.view.WindowManagerGlobal")
        val instance = wmg.getMethod("getInstance").invoke(null)
        val views = wmg.getDeclaredField("mViews").apply { isAccessible = true }.get(instance)
        @Suppress("UNCHECKED_CAST")
        return (views as List<View>).filter { it.isAttachedToWindow && it.visibility == View.VISIBLE }
    }

    private fun composeRoots(): List<ViewRootForTest> = roots().flatMap { find(it, ViewRootForTest::class.java) }

    private fun <T> find(view: View, type: Class<T>): List<T> {
        val out = mutableListOf<T>()
        if (type.isInstance(view)) out += type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) out += find(view.getChildAt(i), type)
        return out
    }

    private fun nodes(merged: Boolean, roots: List<ViewRootForTest> = composeRoots()): List<SemanticsNode> = roots.flatMap { root ->
        root.measureAndLayoutForTest()
        val top = if (merged) root.semanticsOwner.rootSemanticsNode else root.semanticsOwner.unmergedRootSemanticsNode
        generateSequence(listOf(top)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten().toList()
    }

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text)?.map(AnnotatedString::text) ?: emptyList()) +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            (config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    /** A field's decoration (its hint or label) may sit any number of levels below it. */
    private fun SemanticsNode.descendants(): List<SemanticsNode> = children.flatMap { listOf(it) + it.descendants() }

    /** The texts on screen, top window last. */
    fun texts(): List<String> = nodes(false).flatMap { it.texts() }.filter { it.isNotBlank() }

    fun shows(text: String) = texts().any { it.contains(text) }

    /** Whether an element showing [text] lies inside its window's visible height (not pushed off the screen). */
    fun inView(text: String) = composeRoots().any { root ->
        nodes(false, listOf(root)).any { n -> n.texts().any { it.contains(text) } && n.boundsInRoot.bottom > n.boundsInRoot.top && n.boundsInRoot.top < root.view.height }
    }

    /** Taps the innermost clickable element that shows [text] (the last window first); else a shown, clickable classic View that shows it. */
    fun tap(text: String) {
        val clickable = nodes(true).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        val node = clickable.lastOrNull { n -> n.texts().any { it == text } }
            ?: clickable.lastOrNull { n -> n.texts().any { it.contains(text) } }
        if (node != null) node.config[SemanticsActions.OnClick].action?.invoke()
        else roots().flatMap { find(it, TextView::class.java) }.lastOrNull { it.isShown && it.isClickable && it.text.contains(text) }
            ?.performClick() ?: error("nothing to tap shows \"$text\"; on screen: ${texts()}")
        idle(100)
    }

    /** Taps the first clickable element that shows exactly [text] (e.g. the first of two equal buttons on one screen). */
    fun tapFirst(text: String) {
        val node = nodes(true).firstOrNull { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.texts().any { it == text } }
            ?: error("nothing to tap shows \"$text\"; on screen: ${texts()}")
        node.config[SemanticsActions.OnClick].action?.invoke()
        idle(100)
    }

    /** Taps the last clickable element that shows no text at all (an icon without a description, e.g. a remove badge). */
    fun tapLastUntexted() {
        val node = nodes(true).lastOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && it.texts().isEmpty() }
            ?: error("nothing untexted to tap; on screen: ${texts()}")
        node.config[SemanticsActions.OnClick].action?.invoke()
        idle(100)
    }

    /** Taps the clickable element without text (an icon or picture tile) on the same line as the element showing [text], the nearest one to it. */
    fun tapUntextedBeside(text: String) {
        val all = nodes(true)
        val label = all.lastOrNull { n -> n.texts().any { it == text } } ?: all.lastOrNull { n -> n.texts().any { it.contains(text) } }
            ?: error("nothing shows \"$text\"; on screen: ${texts()}")
        val at = label.boundsInRoot
        val node = all.filter { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && n.texts().isEmpty() &&
                n.boundsInRoot.top < at.bottom && n.boundsInRoot.bottom > at.top
        }.minByOrNull { n -> minOf(kotlin.math.abs(n.boundsInRoot.left - at.right), kotlin.math.abs(at.left - n.boundsInRoot.right)) }
            ?: error("no untexted element beside \"$text\"; on screen: ${texts()}")
        node.config[SemanticsActions.OnClick].action?.invoke()
        idle(100)
    }

    /** Types into the field whose label, hint or text contains [label]. */
    fun type(label: String, value: String) {
        val all = nodes(false)
        val field = all.lastOrNull { n ->
            n.config.getOrNull(SemanticsActions.SetText) != null &&
                (n.texts().any { it.contains(label) } || n.descendants().any { c -> c.texts().any { it.contains(label) } })
        } ?: all.filter { it.config.getOrNull(SemanticsActions.SetText) != null }.let { fields ->
            // a field whose hint is drawn beside it: the first field after that text
            val at = all.indexOfLast { n -> n.texts().any { it.contains(label) } }
            fields.firstOrNull { all.indexOf(it) > at }
        } ?: error("no field for \"$label\"; on screen: ${texts()}")
        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value))
        idle(100)
    }

    fun webView(): WebView = roots().flatMap { find(it, WebView::class.java) }.lastOrNull() ?: error("no web view on screen")

    /** Calls a method of the web view's JS bridge object [name], as its page would. */
    fun js(name: String, method: String, vararg args: String) {
        val bridge = shadowOf(webView()).getJavascriptInterface(name) ?: error("no JS bridge \"$name\"")
        bridge.javaClass.methods.first { it.name == method && it.parameterCount == args.size }.invoke(bridge, *args)
        idle()
    }

    fun screenshot(file: File) {
        val root = roots().last()
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
