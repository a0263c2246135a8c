/*
 * Renders the body of a bottom sheet that lists redemption records read from a
 * RedemptionDetailsViewModel. The class receives its theme, titles, dismiss callback and a shared
 * MutableState<Boolean> flag, and its invoke operator draws a header, a scrollable list, and an
 * optional bottom button. The show flag chooses between a loading spinner and the list, so whoever
 * owns that state must set it to true once detailsList is filled. Both the header's close action
 * and the bottom button call the same onDismissRequest.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.utils.StringUtils
import com.solmerio.android.promotion.viewmodel.RedemptionDetailsViewModel

/**
 * The show state is owned by the caller and only read here, and reading show.value inside invoke
 * makes this content recompose whenever the caller flips it.
 */
internal class RedemptionDetailsBottomSheetContent(
    private val theme: Theme,
    private val detailsViewModel: RedemptionDetailsViewModel,
    private val bottomTitle:String,
    private val onDismissRequest: () -> Unit,
    private val title:String,
    private val show: MutableState<Boolean>
) {

    /**
     * Declaring invoke as an operator lets callers draw the content by calling an instance like a
     * function.
     */
    @Composable
    operator fun invoke() {
        // heightIn keeps the whole sheet between 100 and 460 dp, so a long list is clipped to the
        // space left after the header, spacers and button, and then scrolls.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(100.dp, 460.dp)
                .padding(horizontal = 16.dp)
        ) {
            VCenterRow(
                modifier = Modifier.fillMaxWidth(),
                content = {
                    RedemptionDetailsHeader(
                        theme = theme,
                        title = title,
                        onDismissRequest = { onDismissRequest.invoke()}
                    )
                }
            )
            VSpacer(size = 16.dp)
            // weight(1f) comes from the enclosing Column scope and gives the list only the
            // leftover height, which keeps the button below it on screen instead of pushed out by
            // many rows.
            LazyColumn(
                modifier = Modifier.weight(weight = 1f)
            ) {
                // While show is false, the list holds a single spinner item, whatever detailsList
                // currently contains.
                if (show.value){
                    // An empty list yields one centered placeholder row in the tips color at 60%
                    // alpha rather than a blank area.
                    if (detailsViewModel.detailsList.isEmpty()){
                        item {
                            Text(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 10.dp),
                                text = "暂无详情",
                                color = theme.tipsTextColor.copy(alpha = 0.6f),
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center
                            )
                        }
                    } else {
                        // Rows are addressed by index with no key, so when the list changes, rows
                        // are matched by position, not by record.
                        items(detailsViewModel.detailsList.size){
                            val entity = detailsViewModel.detailsList[it]
                            // The padding before background leaves a 6 dp gap outside each rounded
                            // card, while the padding after it insets the content by 16 dp
                            // horizontally and 6 dp vertically inside the card.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 6.dp)
                                    .background(
                                        theme.backgroundColor,
                                        RoundedCornerShape(8.dp)
                                    )
                                    .padding(horizontal = 16.dp, vertical = 6.dp)
                            ) {
                                VSpacer(size = 15.dp)
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The weighted label takes all remaining width, which pushes
                                    // the count text to the right edge.
                                    Text(
                                        modifier = Modifier.weight(1f),
                                        text = "已兑换领取次数",
                                        color = theme.titleTextColor,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                    // The count and its unit are separate spans, so for num 3 the
                                    // digit 3 shows at 21 sp in primaryVariant, followed by the
                                    // unit character at 16 sp in the title color.
                                    Text(text = buildAnnotatedString {
                                        withStyle(
                                            style = SpanStyle(
                                                color = theme.primaryVariant,
                                                fontSize = 21.sp,
                                                fontWeight = FontWeight.Bold
                                            )
                                        ) {
                                            append(entity.num.toString())
                                        }
                                        withStyle(
                                            style = SpanStyle(
                                                color = theme.titleTextColor,
                                                fontSize = 16.sp,
                                                fontWeight = FontWeight.Bold
                                            )
                                        ) {
                                            append("次")
                                        }
                                    })
                                }
                                VSpacer(size = 10.dp)
                                Text(
                                    text = "兑换时间：${StringUtils.returnNullIfEmpty(entity.createdTime)}",
                                    color = theme.tipsTextColor.copy(alpha = 0.85f),
                                    fontSize = 15.sp
                                )
                                VSpacer(size = 5.dp)
                                // The expiry line uses the primary color, whereas the redemption
                                // time uses the tips color, so the expiry stands out from the row
                                // above it.
                                Text(
                                    text = "到期时间：${StringUtils.returnNullIfEmpty(entity.expirationTime)}",
                                    color = theme.primaryColor.copy(alpha = 0.85f),
                                    fontSize = 15.sp
                                )
                                VSpacer(size = 15.dp)
                            }
                        }
                    }
                } else {
                    item {
                        // The material spinner is referenced by its full name because this file
                        // imports material3 Text but nothing from the older material package.
                        androidx.compose.material.CircularProgressIndicator(
                            Modifier
                                .fillMaxWidth()
                                .defaultMinSize(100.dp)
                                .height(100.dp)
                                .padding(12.dp),
                            color = theme.primaryColor
                        )
                    }
                }
            }
            // The button depends on detailsList, not on show, so it can appear below the spinner
            // if the list already holds records while show is still false.
            if (detailsViewModel.detailsList.isNotEmpty()){
                VSpacer(size = 10.dp)
                ThemeButton(
                    text = bottomTitle,
                    onClick = {
                        onDismissRequest.invoke()
                    }
                )
                VSpacer(size = 15.dp)
            }
        }
    }
}
