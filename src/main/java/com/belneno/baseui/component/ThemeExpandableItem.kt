package com.belneno.baseui.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.theme.LocalTheme

/**
 * Header row ([icon]: drawable id or image URL, [title], turning arrow) that shows or hides
 * [content] when tapped. The open state is kept per [key].
 */
@Composable
fun ThemeExpandableItem(
    icon: Any?,
    title: String,
    key: Any? = null,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val theme = LocalTheme.current
    val expanded = remember(key) { mutableStateOf(false) }
    val transition = updateTransition(expanded.value, label = "expand")
    val arrowRotation = transition.animateFloat(
        transitionSpec = { with(ExpandArrowRotation) { spec() } },
        label = "arrow"
    ) { if (it) 180f else 0f }
    Column(modifier.fillMaxWidth().padding(16.dp)) {
        Row(
            Modifier
                .fillMaxWidth()
                .clickable(interactionSource = null, indication = null) { expanded.value = !expanded.value },
            verticalAlignment = Alignment.CenterVertically
        ) {
            with(ThemeExpandableItemRowContent(icon, theme, title, expanded, arrowRotation)) { Content() }
        }
        AnimatedVisibility(expanded.value) {
            with(ThemeExpandableItemColumnContent(content)) { Content() }
        }
    }
}
