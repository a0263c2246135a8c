/*
 * Holds a composable that shows the captcha page in a full-width square WebView, giving the page a
 * JS bridge object built from the current activity.
 */
package com.solmerio.android.promotion.ui.dialog

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belneno.baseui.component.WebView
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.js.JS
import com.solmerio.android.promotion.manager.EnvManager
import com.solmerio.android.promotion.utils.Conf

/**
 * The URL is the current environment's H5 domain joined directly to the captcha path, with no
 * separator added between them.
 */
val captchaCodeDialogLambda: @Composable () -> Unit = {
    val url = EnvManager.currentEnv.h5DomainName + Conf.v2CaptchaHtml
    WebView(
        url = url,
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f),
        jsObject = JS(getActivity())
    )
}
