package com.solmerio.android.promotion.ui.compose

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.alibaba.fastjson2.JSON
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.Medium

@Composable
fun FormMediumSelector(
    title: String,
    medium: Medium? = null,
    subtitle: String? = null,
    enabled: Boolean = true,
    hint: String? = null,
    backgroundColor: Color = LocalTheme.current.backgroundColor,
    error: FormError = FormError(),
    onSelected: (Medium?) -> Unit,
) {
    val theme = LocalTheme.current
    val context = LocalContext.current
    // Local copy of the selection. It is overwritten by a picker result and reset from `medium`
    // only when that parameter changes.
    val result = remember { mutableStateOf<Medium?>(null) }
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        remember(onSelected) {
            {
                // A cancelled or non-OK result leaves the selection unchanged and never calls
                // `onSelected`.
                if (it.resultCode == android.app.Activity.RESULT_OK) {
                    it.data?.also { intent ->
                        result.value = JSON.parseObject(
                            intent.getStringExtra("medium"),
                            Medium::class.java
                        )
                        onSelected.invoke(result.value)
                    }
                }
            }
        })
    // Keyed on `medium`, so a picked value stays shown until the caller passes a different
    // `medium`.
    LaunchedEffect(medium) { result.value = medium }
    FormItem(
        title = title,
        subtitle = subtitle,
        enabled = enabled,
        backgroundColor = backgroundColor,
        error = error
    ) { modifier, contentColor ->
        Row(
            modifier = modifier
                .clickable {
                    // The picker needs both a company user number and a uid. The sync check comes
                    // first, so its message wins when both are missing.
                    val userCode = Prefs.company()?.userNumber

                    if (userCode.isNullOrEmpty()) {
                        toast("同步数据后使用")
                    } else if (Prefs.uid().isNullOrEmpty()) {
                        toast("登录用户后使用")
                    } else {
                        launcher.launch(
                            android.content.Intent(
                                context,
                                PickerActivity::class.java
                            ).apply {
                                flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                                putExtra("title", title)
                                // `userCode` is non-empty here because of the check above.
                                putExtra("userCode", userCode)
                            })
                    }
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (result.value == null) {
                // With a hint, the placeholder uses the muted text colour; without one it uses
                // warningColor.
                val color =
                    hint?.let {
                        theme.textColor.copy(alpha = 0.5f)
                    } ?: theme.warningColor
                Image(
                    modifier = Modifier.size(18.dp),
                    painter = painterResource(id = R.drawable.ic_map),
                    colorFilter = androidx.compose.ui.graphics.ColorFilter.tint(color),
                    contentDescription = title
                )
                Spacer(modifier = Modifier.size(3.dp))
                Text(
                    text = hint ?: "请选择",
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.bodyMedium,
                    color = color
                )
            } else {
                // `result.value` is non-null in this branch. A null name shows "--".
                Text(
                    text = result.value!!.name ?: "--",
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.bodyMedium,
                    color = contentColor
                )
                // The map icon appears only when the selection has a latitude.
                if (result.value?.lat != null) {
                    Spacer(modifier = Modifier.size(3.dp))
                    Image(
                        modifier = Modifier.size(18.dp),
                        painter = painterResource(id = R.drawable.ic_map),
                        colorFilter = androidx.compose.ui.graphics.ColorFilter.tint(contentColor),
                        contentDescription = title
                    )
                }
                Spacer(modifier = Modifier.size(8.dp))
                Canvas(modifier = Modifier.size(8.dp)) {
                    // Triangle pointing down in the 8dp box: the full-width top edge, then the
                    // apex at bottom centre.
                    val trianglePathUp = Path().apply {
                        moveTo(0f, 0f)
                        lineTo(size.width, 0f)
                        lineTo(size.width / 2f, size.height)
                        close()
                    }
                    drawPath(
                        path = trianglePathUp,
                        color = theme.textColor
                    )
                }
            }
        }
    }
}
