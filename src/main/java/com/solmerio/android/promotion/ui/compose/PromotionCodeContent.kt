/*
 * Renders a promotion-code picker inside a Column: a title, a search bar bound to the model's
 * keyword state, then either an empty placeholder or one clickable card per entry of model.list.
 * Typing or submitting in the search bar writes the text into model.keyword, while the cards are
 * read from model.list, so any filtering depends on how the model reacts to keyword changes.
 * Tapping a card hands that entry to onSelected and then calls onDismissRequest, so the caller
 * receives the choice before closing is requested.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alibaba.fastjson2.JSON
import com.belneno.baseui.component.EmptyView
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.project.ProjectPromotionCode
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem
import com.solmerio.android.promotion.viewmodel.PromotionCodeModel

@Composable
internal fun ColumnScope.PromotionCodeContent(
    theme: Theme,
    model: PromotionCodeModel,
    onSelected: (ProjectPromotionCode) -> Unit,
    onDismissRequest: () -> Unit
) {
    Text(
        "选择推广码",
        color = theme.titleTextColor,
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold
    )

    VSpacer(16.dp)

    // A null keyword is shown as empty text; onChange and onSearch both write the same value back,
    // so the keyword updates on every keystroke, not only when a search is submitted.
    SearchBar(
        model.keyword.value.orEmpty(),
        Modifier.border(.5.dp, theme.tipsTextColor, RoundedCornerShape(50.dp)),
        leftContent = { Icon(Icons.Default.Search, "") },
        onChange = { model.keyword.value = it },
        onSearch = { model.keyword.value = it }
    )

    VSpacer(16.dp)

    // With no entries, the placeholder that offers to apply for a code replaces the cards
    // entirely.
    if (model.list.isEmpty()) {
        EmptyView(
            Modifier.fillMaxWidth().height(300.dp)
        ) {
            PromotionCodeEmptyContent(model)
        }
    } else {
        // Each card re-parses its applyInfo JSON array into submitted form items on every
        // recomposition; the first item with isBackfillSign equal to 1 supplies the title, and
        // extendInfo is null when none matches.
        model.list.forEach { item ->
            // The submitted form field that is shown as the code's title
            val extendInfo = JSON.parseArray(item.applyInfo)
                .toJavaList(ProjectSubmitFromItem::class.java)
                .firstOrNull { it.isBackfillSign == 1 }

            Column(
                Modifier
                    .fillMaxWidth()
                    .background(theme.surfaceColor, RoundedCornerShape(8.dp))
                    .padding(16.dp)
                    .clickable {
                        // Selection is reported before dismissal is requested, so the caller's
                        // handler sees the item while this content is still composed.
                        onSelected(item)
                        onDismissRequest()
                    }
            ) {
                Text(
                    "${extendInfo?.columnName}：${extendInfo?.columnValue}",
                    color = theme.contentTextColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal
                )
                VSpacer(4.dp)
                Text(
                    "所属项目：${item.projectName}",
                    color = theme.contentTextColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal
                )
                // The remark line and its spacer appear only when auditRemark is non-null; an
                // empty remark still produces the line.
                if (item.auditRemark != null) {
                    VSpacer(4.dp)
                    Text(
                        "备注：${item.auditRemark}",
                        color = theme.contentTextColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
                VSpacer(4.dp)
                Text(
                    "申请时间：${item.createdTime}",
                    color = theme.contentTextColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal
                )
            }

            VSpacer(16.dp)
        }
    }

    // Trailing spacing after the last card or the placeholder.
    VSpacer(16.dp)
}
