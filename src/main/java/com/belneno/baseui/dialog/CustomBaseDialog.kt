/*
 * Base for dialogs drawn with Compose. onCreate calls the subclass's onInit, which calls
 * setDialogContent with its composable. That method wraps the content in FixedDpiApp and provides
 * the theme from customizeTheme as LocalTheme. It then maps the theme's colors onto a Material
 * color scheme and sets a ComposeView as the dialog's view.
 */
package com.belneno.baseui.dialog

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import com.belneno.baseui.R
import com.belneno.baseui.component.FixedDpiApp
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.theme.Theme

abstract class CustomBaseDialog(context: Context) :
    ComponentDialog(context, R.style.mDialog) {

    abstract fun onInit();

    /**
     * Open hook; the default reads the shared Theme.theme state, and an override changes the
     * colors for this dialog alone.
     */
    @Composable
    open fun customizeTheme(): Theme {
        return Theme.theme.value;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInit();
    }

    fun setDialogContent(content: @Composable () -> Unit) {
        val context: Context = context
        val composeView = ComposeView(context)

        composeView.setContent {
            FixedDpiApp {
                CompositionLocalProvider(
                    LocalTheme provides customizeTheme(),
                ) {
                    val theme = LocalTheme.current
                    // Copies the ambient scheme and swaps in the theme's colors, so slots not
                    // listed keep their current values.
                    MaterialTheme(
                        colorScheme = MaterialTheme.colorScheme.copy(
                            primary = theme.primaryColor,
                            onPrimary = theme.onPrimaryColor,
                            secondary = theme.secondaryColor,
                            onSecondary = theme.onSecondaryColor,
                            background = theme.backgroundColor,
                            onBackground = theme.onBackgroundColor,
                            surface = theme.surfaceColor,
                            onSurface = theme.onSurfaceColor,
                            error = theme.errorColor,
                        )
                    ) {
                        content()
                    }
                }
            }
        }
        setContentView(composeView)
        // Set after setContentView; the ?. calls skip it when the dialog has no window.
        this.window?.attributes?.dimAmount = 0.25f
    }
}
