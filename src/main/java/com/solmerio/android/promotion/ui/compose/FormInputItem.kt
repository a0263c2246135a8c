/*
 * Draws one labeled form row: the title with a colon, a weighted InputText, the caller's trailing
 * content and a closing spacer. Each edit goes through FormCheck.extract with columnRules before
 * it reaches onValueChange. The row is emitted by calling Content inside a Column scope.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.solmerio.android.promotion.utils.FormCheck

/**
 * 基础输入框组件
 * @param title 标题
 * @param value 输入内容
 * @param placeholders 占位符
 * @param keyboardType 输入模式
 * @param columnRules 输入校验类型
 * @param maxLength 最大输入长度
 * @param rightContent 尾部组件
 */
internal class FormInputItem(
    private val title: String,
    private val value: String,
    private val placeholders: String,
    private val keyboardType: KeyboardType,
    private val columnRules: Int,
    private val maxLength: Int,
    private val onValueChange: (String) -> Unit,
    private val rightContent: @Composable () -> Unit
) {
    @Composable
    fun ColumnScope.Content() {
        VCenterRow(Modifier.fillMaxWidth()) {
            Text("$title:")

            HSpacer(8.dp)

            // columnRules、maxLength或onValueChange变化时，返回的lambda才会更新
            val onLocalValueChange = remember(columnRules, maxLength, onValueChange) {
                { input: String ->
                    val newValue = FormCheck.extract(input, columnRules)

                    // The length check uses the raw input, not the filtered value. With maxLength
                    // 11, a 12-character paste is ignored even if extract would return only 10
                    // characters.
                    if (input.length <= maxLength) {
                        onValueChange(newValue)
                    }
                }
            }

            // weight(1f) lets the field fill the row width left over after the title, the spacers
            // and rightContent.
            InputText(
                value, placeholders,
                Modifier
                    .weight(1f)
                    .defaultMinSize(minHeight = 35.dp),
                keyboardType = keyboardType,
                onValueChange = onLocalValueChange
            )

            rightContent()

            HSpacer(8.dp)
        }
    }
}
