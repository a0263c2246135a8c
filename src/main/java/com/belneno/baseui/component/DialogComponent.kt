/*
 * Shows Compose content inside a platform dialog window. BaseDialog creates one CustomBaseDialog
 * per composition and wraps the content in a ComposeView. It applies the cancel settings from
 * DialogProperties, routes dismissal to the caller, shows the dialog, and closes it when it leaves
 * composition. LoadingDialog uses BaseDialog to show a centred spinner with a caption.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.belneno.baseui.dialog.CustomBaseDialog

@Composable
fun BaseDialog(
    onDismissRequest: () -> Unit,
    properties: DialogProperties = DialogProperties(),
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // The shown window reads the latest content and callback, so a recomposed call updates it.
    val currentContent by rememberUpdatedState(content)
    val currentOnDismissRequest by rememberUpdatedState(onDismissRequest)
    // With no keys, remember keeps the same dialog across recompositions, so the effects keyed on
    // it run only once, and a later change of context is not applied.
    val dialog = remember {
        object : CustomBaseDialog(context) {
            override fun onInit() {
            }
        }
    }

    // Configured and shown once per dialog instance
    LaunchedEffect(dialog) {
        with(dialog) {
            // Properties are read only here, so changing them after the first show has no effect,
            // because the effect is keyed on the dialog alone.
            setCancelable(properties.dismissOnBackPress)
            setCanceledOnTouchOutside(properties.dismissOnClickOutside)
            val view = ComposeView(context).apply {
                setContent {
                    currentContent()
                }
            }
            setContentView(view)
            // This fires on back press, on an outside touch, and also when onDispose dismisses a
            // showing dialog, so onDismissRequest can run when the caller removes the composable.
            setOnDismissListener {
                currentOnDismissRequest()
            }
            show()
        }
    }

    DisposableEffect(dialog) {
        onDispose {
            // Removing BaseDialog from composition closes the window, so callers control
            // visibility by including or omitting the call.
            dialog.dismiss()
        }
    }

}

@Composable
fun LoadingDialog(
    tips: String = "加载中...",
    color: Color = Color.Black,
    properties: DialogProperties = DialogProperties(),
    onDismissRequest: () -> Unit
) {
    BaseDialog(
        onDismissRequest = onDismissRequest,
        properties = properties
    ) {
        // fillMaxSize followed by wrapContentSize(Center) lets the inner box take its natural size
        // and sit in the middle of the window.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentSize(Alignment.Center),
            contentAlignment = Alignment.TopStart
        ) {
            Box(
                modifier = Modifier
                    .padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The spinner and the caption share one colour.
                    CircularProgressIndicator(
                        color = color
                    )
                    Spacer(
                        modifier = Modifier
                            .height(8.dp)
                    )
                    Text(
                        text = tips,
                        color = color,
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}
