/*
 * Base activity that, on creation, measures the visible window in dp, makes the system bars
 * edge-to-edge and transparent, then hands control to the subclass's onInit. It also offers
 * percentage-of-screen Dp extensions built from the measured size. A file picker asks for storage
 * or media permissions before opening the document picker, and passes the chosen Uri to the latest
 * callback. A Compose content setter wraps content in FixedDpiApp and provides this activity
 * through localActivity.
 */
package com.belneno.baseui.activity

import android.Manifest
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.FixedDpiApp
import com.belneno.baseui.composition.localActivity
import com.belneno.baseui.utils.Utils
import com.belneno.baseui.utils.toDp
import com.belneno.common.log.debugLog
import com.belneno.common.showToast
import com.zackratos.ultimatebarx.ultimatebarx.navigationBar
import com.zackratos.ultimatebarx.ultimatebarx.statusBar

abstract class BaseActivity : AppCompatActivity() {

    val TAG = this::class.java.simpleName

    val activity: BaseActivity
        get() = this

    var screenHeight: Dp = 0.dp
        private set

    var screenWidth: Dp = 0.dp
        private set

    abstract fun onInit()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        measuringScreenSize()
        onConfigSystemBar()
        immerseToolbar()
        debugLog("$TAG==========>初始化")
        // Called last, so subclasses already see screenWidth, screenHeight and the configured
        // system bars.
        onInit()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        debugLog("-------onNewIntent====")
    }

    open val isLightStatusBar: Boolean
        get() = true

    /**
     * 实现全透明的状态栏和导航栏
     */
    private fun immerseToolbar() {
        statusBar {
            transparent()
            setLight(isLightStatusBar)
        }
        navigationBar {
            transparent()
        }
    }

    /**
     * 自定义状态栏和导航栏,子类重写该方法实现自定义
     */
    open fun onConfigSystemBar() {
        enableEdgeToEdge()
    }


    /**
     * 测量屏幕尺寸
     */
    private fun measuringScreenSize() {
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        screenHeight = rect.height().toDp()
        screenWidth = rect.width().toDp()
    }

    /**
     * Percent of the measured width, e.g. with screenWidth 360dp, 50f.hrp is 360 / 100 * 50 =
     * 180dp; vrp does the same with screenHeight.
     */
    val Float.hrp: Dp get() = (screenWidth / 100f) * this
    val Float.vrp: Dp get() = (screenHeight / 100f) * this

    private val filePickerLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Only one callback is held, so a second openFilePicker call before the first result arrives
     * replaces it and the result goes to the newer callback.
     */
    private var onUriHandle: ((Uri?) -> Unit) = {}

    fun openFilePicker(type: String, onUriHandle: ((Uri?) -> Unit)) {
        openFilePicker(arrayOf(type), onUriHandle)
    }

    fun openFilePicker(type: Array<String>, onUriHandle: ((Uri?) -> Unit)) {
        this.onUriHandle = onUriHandle
        requestStoragePermission {
            // On denial a toast is shown and the callback receives null, so callers hear back
            // either way; OpenDocument also yields null when the user cancels.
            if (it) filePickerLauncher.launch(type)
            else {
                this.showToast("未获取到相关权限")
                onUriHandle.invoke(null)
            }
        }
    }

    fun requestStoragePermission(onComp: (Boolean) -> Unit) {
        // Below API 33 this asks for read and write external storage; from API 33 it asks for
        // image and video media access instead.
        Utils.requestPermission(
            this,
            (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) else arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            ))
        ) {
            onComp.invoke(it)
        }
    }

    open fun setThemeContent(content: @Composable () -> Unit) {
        setContent {
            FixedDpiApp {
                CompositionLocalProvider(
                    localActivity provides this@BaseActivity
                ) {
                    content()
                }
            }
        }
    }

    init {
        // Registered during construction because result launchers must be registered before the
        // activity is started.
        filePickerLauncher = registerForActivityResult(
            contract = ActivityResultContracts.OpenDocument()
        ) {
            onUriHandle.invoke(it)
        }
    }

}
