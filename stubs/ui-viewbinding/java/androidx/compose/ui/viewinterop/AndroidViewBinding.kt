// A small stand-in for Compose's AndroidViewBinding (androidx.compose.ui:ui-viewbinding), which no
// registry serves here, with only the members this app calls. Its factory parameter is named
// viewBinding, as this app calls it, and the factory may hand back a nullable binding (the app passes
// a captured var), which then shows an empty view.
package androidx.compose.ui.viewinterop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.viewbinding.ViewBinding

/** Shows the root of the binding that viewBinding creates (or hands back) and runs update on it. */
@Composable
fun <T : ViewBinding?> AndroidViewBinding(
    viewBinding: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> T,
    modifier: Modifier = Modifier,
    update: T.() -> Unit = {}
) {
    val holder = remember { arrayOfNulls<ViewBinding>(1) }
    AndroidView(
        factory = { context ->
            val binding = viewBinding(LayoutInflater.from(context), FrameLayout(context), false)
            holder[0] = binding
            // A binding handed back again may still hang in the view it was shown in before.
            binding?.root?.also { (it.parent as? ViewGroup)?.removeView(it) } ?: View(context)
        },
        modifier = modifier,
        update = {
            @Suppress("UNCHECKED_CAST")
            (holder[0] as T?)?.let { it.update() }
        }
    )
}
