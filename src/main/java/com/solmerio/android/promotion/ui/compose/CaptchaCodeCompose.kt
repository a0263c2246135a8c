/*
 * Shows a captcha web page in a full-screen dimmed overlay and links EventBus messages to dismiss
 * and completion callbacks. showCaptchaDialog chooses where it appears: a SuperActivity shows the
 * overlay in its expand-compose slot, and any other activity gets a CaptchaCodeDialog. The
 * subscriber is registered when the overlay enters composition and unregistered by the returned
 * disposable.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.belneno.baseui.component.WebView
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.js.JS
import com.solmerio.android.promotion.manager.EnvManager
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.dialog.CaptchaCodeDialog
import com.solmerio.android.promotion.utils.Conf
import org.greenrobot.eventbus.EventBus

@Composable
fun CaptchaCodeCompose(onDismiss: () -> Unit, onComp: (String) -> Unit = {}) {
    // The key is Unit, so registration happens once per entry into composition, and the first
    // onDismiss and onComp captured are kept even if recomposition passes new lambdas.
    DisposableEffect(Unit) {
        // subscribe
        val captchaCodeSubscriber = CaptchaCodeSubscriber(onDismiss, onComp)
        EventBus.getDefault().register(captchaCodeSubscriber)

        // unregister the subscriber when the effect leaves the composition
        val captchaCodeDisposable = CaptchaCodeDisposable(captchaCodeSubscriber)

        captchaCodeDisposable
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f)),
        contentAlignment = Alignment.Center,
    ) {
        // The URL is the current environment's H5 domain joined with the captcha page path.
        WebView(
            url = EnvManager.currentEnv.h5DomainName + Conf.v2CaptchaHtml,
            modifier = Modifier.fillMaxWidth().aspectRatio(1f),
            js = JS(getActivity())
        )
    }
}

fun showCaptchaDialog(onComp: (String) -> Unit = {}) {
    val activity = getActivity()
    if (activity is SuperActivity) {
        activity.setExpandCompose {
            CaptchaCodeCompose(
                onDismiss = remember(activity) { {
                activity.setExpandCompose {  } } },
                onComp = onComp
            )
        }
    } else {
        // The dialog passes the ticket straight to onComp.
        CaptchaCodeDialog(getActivity()) { ticket -> onComp(ticket) }.show()
    }
}
