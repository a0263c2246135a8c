/*
 * Shows a LongClickImageSheet for a hit test's URL, or an empty string when it has none.
 */
package com.belneno.baseui.component

import android.content.Context
import android.webkit.WebView

import androidx.compose.runtime.Composable

import com.belneno.baseui.activity.ThemeActivity

private class LongClickImageSheetContent(
    private val result: WebView.HitTestResult,
    private val context: Context
) {
    @Composable
    operator fun invoke() {
        val url = result.extra ?: ""
        // Dismissing needs context to be a ThemeActivity, or the cast throws.
        LongClickImageSheet(url) {
            (context as ThemeActivity).setExpandCompose {}
        }
    }
}
