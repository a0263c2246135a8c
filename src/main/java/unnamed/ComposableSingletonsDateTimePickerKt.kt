/*
 * Holds one composable label renderer per picker column; each one draws its Int value followed by
 * a fixed suffix character with Text.
 */
package unnamed

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Item labels for the picker columns: the value followed by its unit character.
object ComposableSingletonsDateTimePickerKt {

    /**
     * Stored as fields of a singleton object, so every caller gets the same lambda instance rather
     * than a new one per use.
     */
    internal val lambda_1: @Composable (Int) -> Unit = { year ->
        Text("$year\u5e74")
    }

    internal val lambda_2: @Composable (Int) -> Unit = { month ->
        Text("$month\u6708")
    }

    internal val lambda_3: @Composable (Int) -> Unit = { day ->
        Text("$day\u65e5")
    }

    internal val lambda_4: @Composable (Int) -> Unit = { hour ->
        Text("$hour\u65f6")
    }

    internal val lambda_5: @Composable (Int) -> Unit = { minute ->
        Text("$minute\u5206")
    }

    /**
     * Values are printed as given, with no zero padding, so 5 renders as 5 followed by the suffix.
     */
    internal val lambda_6: @Composable (Int) -> Unit = { second ->
        Text("$second\u79d2")
    }
}
