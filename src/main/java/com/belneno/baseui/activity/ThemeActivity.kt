/*
 * Gives an activity base class a Compose tree themed from a per-activity theme, and keeps that
 * theme in sync with the shared Theme.theme state. onInit runs onInitData, builds the UI through
 * setThemeContent and then runs onInitEvent. setThemeContent maps the theme onto the Material
 * color scheme and stacks ContentUI, any extra content and a custom snackbar in one full-screen
 * Box. The shared theme is written on each composition of the providers and again in onResume, so
 * the foreground activity's theme is the one held there.
 */
package com.belneno.baseui.activity

import android.annotation.SuppressLint
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.FixedDpiApp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.composition.localActivity
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.theme.localTheme as LocalTheme
import com.belneno.common.utils.AppUtils
import kotlinx.coroutines.launch

abstract class ThemeActivity : BaseActivity() {
    /**
     * Starts as a snapshot of the shared theme when the activity is created; later changes to
     * Theme.theme do not reach it unless applyTheme or customizeTheme sets it.
     */
    var localTheme: MutableState<Theme> = mutableStateOf(Theme.theme.value)
    /**
     * Holds extra composable content drawn above the main content; the empty default draws nothing
     * until setExpandCompose replaces it.
     */
    val expandCompose = mutableStateOf<@Composable () -> Unit>({})
    val snackbarHostState = SnackbarHostState()

    /**
     * Luminance runs from 0 for black to 1 for white, so white (1.0) gives true and pure black
     * (0.0) gives false.
     */
    private fun shouldUseDarkText(color: Color): Boolean {
        return color.luminance() > 0.5f
    }

    override val isLightStatusBar: Boolean
        get() = true

    /**
     * Light status bar appearance means dark icons, so a title bar lighter than mid-grey gets dark
     * status bar icons and a darker one gets light icons.
     */
    override fun onConfigSystemBar() {
        val window = window
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = shouldUseDarkText(localTheme.value.titleBarColor)
    }

    /**
     * Data is set up before the content is built so the first composition can read it, and events
     * are wired only after the UI exists.
     */
    override fun onInit() {
        onInitData()
        setThemeContent { ContentUI() }
        onInitEvent()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Writes this activity's theme back to the shared state, so returning to it restores its
        // theme over one left by another activity.
        Theme.theme.value = localTheme.value
    }

    @SuppressLint("CoroutineCreationDuringComposition")
    fun showSnackbar(
        msg: String?,
        duration: SnackbarDuration = SnackbarDuration.Short
    ) {
        // A null message shows nothing and launches no coroutine.
        msg ?: return
        // showSnackbar suspends until the snackbar is dismissed, so it runs in the lifecycle
        // scope; calls made while one is showing wait their turn in SnackbarHostState.
        lifecycleScope.launch {
            snackbarHostState.showSnackbar(msg, duration = duration)
        }
    }

    /**
     * Because localTheme is Compose state, setting it recomposes the themed tree with the new
     * colors.
     */
    fun applyTheme(theme: Theme) {
        this.localTheme.value = theme
    }

    /**
     * Subclasses override this to pick their theme; the default keeps whatever the shared state
     * holds.
     */
    @Composable
    open fun customizeTheme(): Theme = Theme.theme.value

    /**
     * Only one extra composable is kept; a new call replaces the previous one.
     */
    fun setExpandCompose(content: @Composable () -> Unit) {
        expandCompose.value = content
    }

    @Composable
    abstract fun ContentUI()

    override fun setThemeContent(content: @Composable () -> Unit) {
        setContent {
            // Runs inside composition, so customizeTheme's result is stored in localTheme before
            // the providers below read it.
            applyTheme(customizeTheme())
            FixedDpiApp(
                content = {
                    CompositionLocalProvider(localActivity provides this) {
                        // Exposes the theme and the activity to descendants through composition
                        // locals, so child composables need not be passed them.
                        CompositionLocalProvider(LocalTheme provides localTheme.value) {
                            val theme = LocalTheme.current
                            // Keeps the shared theme equal to the one being drawn, so code reading
                            // Theme.theme sees this activity's theme.
                            Theme.theme.value = theme
                            // Copies the existing scheme and replaces only the listed roles; the
                            // remaining Material roles keep their values.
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
                                // Children of this Box are stacked in order, so expandCompose
                                // draws over content and the snackbar host draws over both.
                                Box(
                                    Modifier
                                        .fillMaxSize()
                                        .background(surfaceBackgroundColor(theme))
                                ) {
                                    content()
                                    expandCompose.value()
                                    //自定义Snackbar
                                    SnackbarHost(
                                        snackbarHostState,
                                        modifier = Modifier
                                            .align(Alignment.BottomCenter)
                                            .offset(y = (-180).dp)
                                    ) { data ->
                                        Box(
                                            Modifier
                                                .padding(horizontal = 32.dp)
                                                .shadow(10.dp, RoundedCornerShape(8.dp))
                                                .background(
                                                    theme.backgroundColor,
                                                    RoundedCornerShape(8.dp)
                                                )
                                                .padding(
                                                    vertical = 12.dp,
                                                    horizontal = 16.dp
                                                ),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // Each snackbar shows the app icon and the message in
                                            // one vertically centered row, using theme colors
                                            // instead of Material's snackbar style.
                                            VCenterRow {
                                                //应用icon
                                                CommonImage(
                                                    id = AppUtils.getAppIconResourceId(this@ThemeActivity),
                                                    modifier = Modifier.size(26.dp)
                                                )

                                                // Leaves an 8 dp gap between the 26 dp icon and the
                                                // text.
                                                HSpacer(8.dp)

                                                Text(
                                                    text = data.visuals.message,
                                                    color = theme.titleTextColor,
                                                    fontSize = 14.sp,
                                                    textAlign = TextAlign.Center
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Subclasses can override this to give the root Box a color other than the theme's surface
     * color.
     */
    open fun surfaceBackgroundColor(theme: Theme): Color {
        return theme.surfaceColor
    }

    /**
     * Called first in onInit, before any content exists; onInitEvent is called last.
     */
    abstract fun onInitData()
    abstract fun onInitEvent()
}
