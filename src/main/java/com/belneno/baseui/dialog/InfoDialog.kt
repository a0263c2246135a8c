/*
 * Shows a rounded card with a bold title and body text, with a close icon below it, inside a
 * dialog. Title, content and alignment sit in Compose mutable state, so the chainable setters can
 * change the text before or after showing and the UI recomposes with the new values. The dialog is
 * dismissed by a tap outside it or on the close icon.
 */
package com.belneno.baseui.dialog

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.R
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.toAnnotatedStringBuilder

class InfoDialog(context: Context) : CustomBaseDialog(context) {

    /**
     * The title starts with a fixed default string, and the content starts empty until a setter
     * fills it.
     */
    private val title = mutableStateOf("提示")
    private val content = mutableStateOf(AnnotatedString(""))
    private val textAlign = mutableStateOf(TextAlign.Start)

    override fun onInit() {
        setCanceledOnTouchOutside(true)
        setDialogContent {
            // Title and content are passed as state holders and read inside Layout. The alignment
            // is read here, so changing it recomposes this lambda.
            Layout(title, content, textAlign.value, { dismiss() })
        }
    }


    fun setContentText(content: String): InfoDialog {
        // A plain string goes through the project's builder helper and then to the AnnotatedString
        // overload, so both overloads write to the same state.
        setContentText(content.toAnnotatedStringBuilder().toAnnotatedString())
        return this
    }

    fun setTextAlign(textAlign: TextAlign): InfoDialog {
        this.textAlign.value = textAlign
        return this
    }

    fun setTitleText(title: String): InfoDialog {
        this.title.value = title
        return this
    }

    fun setContentText(content: AnnotatedString): InfoDialog {
        this.content.value = content
        return this
    }
}

/**
 * Every parameter has a default so the preview can render without a dialog instance.
 */
@Preview
@Composable
private fun Layout(
    title: MutableState<String> = mutableStateOf("提示"),
    content: MutableState<AnnotatedString> = mutableStateOf(AnnotatedString("")),
    textAlign: TextAlign = TextAlign.Start,
    onClickClose: () -> Unit = {}
) {
    val theme = LocalTheme.current
    // The outer column adds a 15dp margin and holds the close icon outside the card's background.
    HCenterColumns(
        modifier = Modifier
            .fillMaxWidth()
            .padding(15.dp)
    ) {
        HCenterColumns(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    theme.backgroundColor,
                    RoundedCornerShape(15.dp)
                )
                .padding(16.dp)
        ) {

            Text(
                text = title.value,
                color = theme.titleTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            VSpacer(8.dp)
            Text(
                text = content.value,
                color = theme.contentTextColor,
                fontSize = 13.sp,
                lineHeight = 19.sp,
                textAlign = textAlign
            )
            VSpacer(8.dp)
        }

        // A 16dp gap keeps the close icon apart from the card above it.
        VSpacer(16.dp)

        CommonImage(
            R.mipmap.icon_close,
            Modifier.clickable { onClickClose() }
        )
    }
}
