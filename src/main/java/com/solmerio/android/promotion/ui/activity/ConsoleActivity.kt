/*
 * Gives the user a full-screen black text console where a typed command is split on whitespace and
 * dispatched by its first word. The text lives in a remembered Compose state. Pressing the
 * keyboard's Next action or the round button passes that state and the composition's Context to
 * exe, which reads the tokens. The host command with argument 1 or 3 clears cached data and user
 * info, stores the test or release Env through EnvManager, and shows a dialog saying a restart is
 * needed. Malformed arguments end in a toast instead.
 */
package com.solmerio.android.promotion.ui.activity

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.belneno.common.Global
import com.belneno.common.showToast
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.data.Env
import com.solmerio.android.promotion.ext.showSureDialog
import com.solmerio.android.promotion.manager.CacheManager
import com.solmerio.android.promotion.manager.EnvManager

class ConsoleActivity : SuperActivity() {

    override fun onInitData() {

    }

    override fun onInitEvent() {

    }

    @Composable
    override fun ContentUI() {
        val context = LocalContext.current
        // Holds the whole command line. exe never clears it, so the same text can be run again.
        val state = remember { mutableStateOf("") }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .padding(top = 35.dp),
            contentAlignment = Alignment.TopStart,
        ) {

            // Because onNext is supplied, the soft keyboard's Next key runs the command through
            // exe rather than moving focus.
            TextField(
                value = state.value,
                onValueChange = {
                    state.value = it
                },
                modifier = Modifier.fillMaxSize(),
                colors = TextFieldDefaults.colors().copy(
                    focusedTextColor = Color.White,
                    unfocusedTextColor = Color.White,
                    focusedContainerColor = Color.Black,
                    unfocusedContainerColor = Color.Black
                ),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = {
                    exe(state, context)
                })
            )

            // The round button in the bottom-right corner (执行) runs the command.
            Button(
                onClick = { exe(state, context) },
                modifier = Modifier
                    .align(alignment = Alignment.BottomEnd)
                    .offset(x = -15.dp, y = -50.dp),
                shape = CircleShape,
                content = consoleExecuteLabel
            )
        }
    }

    private fun exe(state: MutableState<String>, context: Context) {
        // Splitting on runs of whitespace turns "host   3" into the tokens host and 3. The first
        // token selects the command and the second is its argument.
        var lst = state.value.split(Regex("\\s+"))

        if (lst.isEmpty()) {
            return
        }

        try {
            when (lst[0]) {
                "go" -> {

                }

                "host" -> {
                    // lst[1] throws when host has no argument, for example a bare "host", and that
                    // lands in the catch below. Any argument other than 1 or 3 does nothing.
                    when (lst[1]) {
                        "1" -> {
                            //测试环境
                            CacheManager.deleteCache()
                            // Together with the CacheManager call above, this clears the stored
                            // cache, Core's user info and the Global cache before the new Env is
                            // stored. Data from the previous environment therefore does not carry
                            // over.
                            Core.clearUserAboutInfo()
                            Global.clearCache()
                            EnvManager.setEnv(Env.TEST)
                            // The dialog says the switch takes effect after a restart. Its only
                            // handler dismisses it, so nothing is restarted here.
                            showSureDialog(content = "已切换至测试环境，重启后生效", submitText = "") {
                                dismiss()
                            }
                        }

                        "3" -> {
                            //正式环境
                            CacheManager.deleteCache()
                            Core.clearUserAboutInfo()
                            Global.clearCache()
                            // Same sequence as the test branch, but it stores Env.RELEASE.
                            EnvManager.setEnv(Env.RELEASE)
                            showSureDialog(content = "已切换至正式环境，重启后生效", submitText = "") {
                                dismiss()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception raised while running a command, such as a missing argument, shows a
            // parameter-error toast and leaves the console open.
            context.showToast("参数异常")
        }

    }
}
