package com.solmerio.android.promotion.ui.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.LocalTheme
import java.time.LocalDate
import java.time.LocalDateTime

/** 日期选择器 */
@Composable
fun FormDateSelector(
  title: String,
  selected: LocalDate?,
  value: String? = null,
  required: Boolean = true,
  backgroundColor: Color = LocalTheme.current.backgroundColor,
  error: FormError? = FormError(),
  onSelected: (LocalDate?) -> Unit,
) {
  val theme = LocalTheme.current
  var showSheet by remember { mutableStateOf(false) }

  FormItem(title, value, required, backgroundColor, error) {
    VCenterRow(
      Modifier.fillMaxWidth()
        .defaultMinSize(minHeight = 35.dp)
        .clickable(onClick = { showSheet = true }),
    ) {
      Text(
        text = title,
        fontSize = 14.sp,
        color = theme.textColorPrimary,
        textAlign = TextAlign.Start,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        modifier = Modifier.weight(1f),
      )

      // Icons inside pick up the theme icon colour through LocalContentColor.
      CompositionLocalProvider(LocalContentColor provides theme.iconColor) {
        // Keyed on the selected date: each change fades over 500 ms. sizeTransform is null, so the
        // width change is not animated.
        AnimatedContent(
          selected,
          transitionSpec = {
            ContentTransform(fadeIn(tween(500)), fadeOut(tween(500)), sizeTransform = null)
          },
        ) { selected ->
          if (selected == null) {
            Row {
              Text(
                text = "请选择",
                fontSize = 14.sp,
                color = theme.textColorHint,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier,
              )
              Icon(YJHBAssets.Solid.Chevron_Left, null, Modifier.padding(start = 8.dp))
            }
          } else {
            selected.getTime().let {
              Row {
                Text(
                  text = it,
                  fontSize = 14.sp,
                  color = theme.textColorPrimary,
                  textAlign = TextAlign.Start,
                  overflow = TextOverflow.Ellipsis,
                  maxLines = 1,
                  modifier = Modifier,
                )
                Icon(YJHBAssets.Solid.Chevron_Left, null, Modifier.padding(start = 8.dp))
              }
            }
          }
        }
      }
    }
  }
  if (showSheet) {
    // The sheet opens at the start of the selected day, or at the current time when nothing is
    // selected. Its result drops the time of day, and null passes through unchanged.
    SelectorDateBottomSheet(
      selected = (selected?.atStartOfDay() ?: LocalDateTime.now()),
      onSelected = { onSelected.invoke(it?.toLocalDate()) },
    ) {
      // This is the only place the sheet flag is reset, so the sheet stays up until this callback
      // runs.
      showSheet = false
    }
  }
}

/** 文件选择器 */
@Composable
fun FormFileSelector(
  title: String,
  value: String? = null,
  initFilePath: String? = null,
  required: Boolean = true,
  backgroundColor: Color = LocalTheme.current.backgroundColor,
  error: FormError? = FormError(),
  onSelected: (String) -> Unit,
) {
  val theme = LocalTheme.current
  val scope = rememberCoroutineScope()
  // Starts null, so the first frame shows stateText until the effect below copies in initFilePath.
  val filePath: MutableState<String?> = remember { mutableStateOf(null) }
  val stateText: MutableState<String> = remember { mutableStateOf("") }
  fun select(block: (String) -> Unit) {
    // A null path still reaches the caller, but as "".
    fun receiveSuccess(path: String?) {
      filePath.value = path
      block(path ?: "")
    }

    // A failure clears the shown path and reports "", so callers always get a String, never null.
    fun receiveFailure() {
      filePath.value = null
      block("")
    }
    selectFile(scope, stateText, { success -> receiveSuccess(success) }, ::receiveFailure)
  }

  // Keyed on initFilePath, so a new initial path overwrites a file the user picked. Recomposing
  // with the same value leaves the pick alone.
  LaunchedEffect(initFilePath) { filePath.value = initFilePath }
  // Keyed on Unit, so the picker cleanup runs once, when this selector leaves composition.
  DisposableEffect(Unit) {
    onDispose {
      PickiTHelper.clearCacheFiles()
      PickiTHelper.clearIntentUris()
    }
  }
  FormItem(title, value, required, backgroundColor, error) {
    VCenterRow(
      Modifier.fillMaxWidth()
        .defaultMinSize(minHeight = 35.dp)
        .clickable(
          onClick = {
            select(onSelected)
          }
        ),
    ) {
      Text(
        text = title,
        fontSize = 14.sp,
        color = theme.textColorPrimary,
        textAlign = TextAlign.Start,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        modifier = Modifier.weight(1f),
      )
      Row {
        val curPath = filePath.value
        // The status text only shows while no path is set. Once a path exists, it replaces the
        // status underlined and without animation.
        if (null == curPath) {
          AnimatedContent(
            stateText.value,
            transitionSpec = {
              ContentTransform(fadeIn(tween(500)), fadeOut(tween(500)), sizeTransform = null)
            },
            modifier = Modifier.padding(start = 8.dp),
          ) {
            Text(
              text = it,
              fontSize = 14.sp,
              color = theme.textColorHint,
              textAlign = TextAlign.Start,
              overflow = TextOverflow.Ellipsis,
              maxLines = 1,
            )
          }
        } else {
          Text(
            text = curPath,
            fontSize = 14.sp,
            color = theme.textColorPrimary,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            textDecoration = TextDecoration.Underline,
          )
        }
        Icon(YJHBAssets.Solid.Chevron_Left, null, Modifier.padding(horizontal = 8.dp))
      }
    }
  }
}
