/*
 * Builds settings-screen rows in Compose. Every public composable here passes three slots into
 * BaseItem, which stacks a title and an optional description on the left and puts a control in a
 * fixed-width column on the right. Values live in caller-owned MutableState objects (selection,
 * switch, image path, color), or, for DragItem, in a float state seeded from initialValue. Each
 * control writes that state and then notifies the caller through its callbacks. Popups such as the
 * dropdown and the color dialog are toggled by remembered booleans local to each row.
 */
package com.belneno.baseui.component

import androidx.annotation.IntRange
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.belneno.baseui.R
import com.belneno.baseui.theme.LocalTheme
import kotlin.ranges.ClosedFloatingPointRange

/**
 * The left Column takes weight 1f, so it absorbs all the width left after the 100dp right column,
 * and long titles or descriptions wrap instead of pushing the control aside. bottomContent sits
 * under the title after a 3dp spacer, which is present even when bottomContent draws nothing.
 */
@Composable
private fun BaseItem(
    titleContent: @Composable () -> Unit,
    rightContent: @Composable () -> Unit,
    bottomContent: @Composable () -> Unit
) {
    VCenterRow(modifier = Modifier
        .fillMaxWidth()
        .padding(15.dp)) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            titleContent()
            VSpacer(3.dp)
            bottomContent()
        }
        // The right column is a fixed 100dp and end-aligned, so every row's control lines up on
        // the right edge whatever the title length.
        HCenterColumns(Modifier.width(100.dp), horizontalAlignment = Alignment.End) {
            rightContent()
        }
    }
}

/**
 * The label shows the name of the first list entry whose data equals selectedItem.value, or a
 * fixed fallback text when none matches, including when the list is empty. Tapping the label opens
 * the menu. Picking an entry writes its data to selectedItem, calls onSelected and then closes the
 * menu. onSelected takes no argument, so callers read the new value from selectedItem.
 */
@Composable
fun <D> SelectedItem(
    title: String,
    describe: String,
    list: List<Item<D>>,
    selectedItem: MutableState<D>,
    onSelected: () -> Unit = {}
) {
    val selectedExpanded = remember { mutableStateOf(false) }
    val theme = LocalTheme.current
    BaseItem(
        titleContent = {
            TitleContent(title)
        },
        rightContent = {
            val name = list.firstOrNull { it.data == selectedItem.value }?.name ?: "\u672a\u77e5"
            Text(
                text = name, modifier = Modifier
                    .clickable { selectedExpanded.value = true }
                    .padding(5.dp, 3.dp),
                color = theme.contentTextColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
                lineHeight = 16.sp
            )
            DropdownMenu(
                expanded = selectedExpanded.value,
                onDismissRequest = { selectedExpanded.value = false }
            ) {
                // Emits one DropdownMenuItem per entry, in list order. Entries sharing the same
                // data all select that value, and the label shows the first one's name.
                list.map {
                    DropdownMenuItem(onClick = {
                        selectedItem.value = it.data
                        onSelected()
                        selectedExpanded.value = false
                    }, text = {
                        Text(
                            text = it.name, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                            color = LocalTheme.current.contentTextColor
                        )
                    })
                }
            }
        },
        bottomContent = {
            if (describe.isNotEmpty()) {
                DescribeContent(describe)
            }
        }
    )
}

/**
 * The Switch reads boolean.value and writes every toggle straight back to it. There is no separate
 * callback, so callers observe changes through the state itself. The checked track is recolored
 * light gray on top of the default colors.
 */
@Composable
fun SwitchItem(
    title: String,
    describe: String,
    boolean: MutableState<Boolean>,
) {
    BaseItem(
        titleContent = {
            TitleContent(title)
        },
        rightContent = {
            Switch(checked = boolean.value, onCheckedChange = {
                boolean.value = it
            }, colors = SwitchDefaults.colors().copy(checkedTrackColor = Color.LightGray))
        },
        bottomContent = {
            if (describe.isNotEmpty()) {
                DescribeContent(describe)
            }
        }
    )
}

/**
 * Two inputs update the shown value: drag events on the step icon, which move it one step per
 * event, and the Slider below, which sets whatever value it reports. Both paths call onValueChange
 * with the new value and then onFinished, so onFinished fires many times during one gesture, not
 * only at its end. The bottom slot adds a scale labelled from valueRange.start to
 * valueRange.endInclusive above the Slider.
 */
@Composable
fun DragItem(
    title: String,
    describe: String,
    initialValue: Float,
    step: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    onValueChange: (Float) -> Unit,
    @IntRange(from = 0) decimalCount: Int = 0,
    onFinished: () -> Unit
) {
    // The value is seeded from initialValue only on first composition, so a later change to
    // initialValue does not reset it.
    val dragValue = remember { mutableFloatStateOf(initialValue) }
    val theme = LocalTheme.current
    BaseItem(
        titleContent = {
            TitleContent(title)
        },
        rightContent = {
            ConstraintLayout {
                val (icon, num) = createRefs()

                CommonIcon(res = R.mipmap.icon_step, modifier = Modifier
                    .size(30.dp)
                    .constrainAs(icon) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }
                    .pointerInput(Unit) {
                        // Each drag event moves the value by one step within valueRange, whatever
                        // the drag distance. A positive x or y increases it; anything else, including a
                        // zero move, decreases it. With step 0.5 and a value of 2.0, three
                        // rightward events give 3.5. onFinished runs after every event as well as
                        // on end or cancel.
                        detectDragGestures(onDrag = { change, dragAmount ->
                            if (dragAmount.x > 0 || dragAmount.y > 0) {
                                // coerceIn keeps the value inside the range. With range 0..10,
                                // step 3 and value 9, one increase gives 10 rather than 12.
                                dragValue.floatValue = (dragValue.floatValue + step).coerceIn(valueRange)
                                onValueChange(dragValue.floatValue)
                            } else {
                                // A decrease clamps at the start in the same way: value 1 with
                                // step 3 over 0..10 becomes 0.
                                dragValue.floatValue = (dragValue.floatValue - step).coerceIn(valueRange)
                                onValueChange(dragValue.floatValue)
                            }
                            onFinished()
                        }, onDragEnd = {
                            onFinished()
                        }, onDragCancel = {
                            onFinished()
                        })
                    })
                // Renders the float's default text, so 2.0 appears as "2.0". decimalCount is only
                // handed to Slider, not applied here.
                Text(
                    text = "${dragValue.floatValue}",
                    color = theme.contentTextColor,
                    fontSize = 14.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.constrainAs(num) {
                        // Anchored to the icon's start, so the number sits directly left of the
                        // icon and grows leftward as it gets longer.
                        end.linkTo(icon.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        horizontalBias = 1f
                    },
                )
            }
        },
        bottomContent = {
            if (describe.isNotEmpty()) {
                DescribeContent(describe)
            }
            HorizontalMark(
                valueRange.start,
                valueRange.endInclusive,
                10,
                5,
                textColor = theme.backgroundColor.copy(0.7f),
                markColor = theme.backgroundColor
            )
            Slider(
                theme = theme, valueRange = valueRange,
                value = dragValue.floatValue,
                decimalCount = decimalCount, onValueChange = {
                    dragValue.floatValue = it
                    onValueChange(it)
                    onFinished()
                }, onValueChangeFinished = {
                    onFinished()
                })
        }
    )
}

/**
 * onClick receives a code for the control that was tapped: 0 for the add icon shown when imagePath
 * is null, 1 for the image and 2 for the delete badge. The row never changes imagePath itself.
 * Callers act on the code and update the state, which switches the row between the two layouts.
 */
@Composable
fun ImageSelectedItem(
    title: String,
    describe: String,
    imagePath: MutableState<String?>,
    onClick: (Int) -> Unit = {}
) {
    val theme = LocalTheme.current
    BaseItem(
        titleContent = {
            TitleContent(title)
        },
        rightContent = {
            if (imagePath.value != null) {
                // The 45dp box centers a 38dp image and puts the 16dp delete badge in the
                // top-start corner, where it overlaps the image's edge by 12.5dp each way.
                Box(
                    modifier = Modifier.size(45.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The !! relies on the null check just above, which reads the same state
                    // during the same composition.
                    GlideNetworkImage(
                        url = imagePath.value!!,
                        modifier = Modifier
                            .size(38.dp)
                            .align(Alignment.Center)
                            .clickable { onClick(1) })
                    CommonImage(
                        res = R.mipmap.icon_delete,
                        modifier = Modifier
                            .size(16.dp)
                            .clickable { onClick(2) })
                }
            } else {
                CommonIcon(res = R.mipmap.icon_add,
                    modifier = Modifier
                        .size(45.dp)
                        .clickable { onClick(0) }, tint = theme.onBackgroundColor.copy(0.3f))
            }
        },
        bottomContent = {
            if (describe.isNotEmpty()) {
                DescribeContent(describe)
            }
        }
    )
}

/**
 * Tapping the swatch sets showColor, and the dialog is composed after BaseItem, outside the row
 * layout, while that flag is true. The dialog opens on the current color. On selection the row
 * writes colorState and then calls onSelected with the same color. Only onDismissRequest clears
 * the flag, so whether selecting a color also closes the dialog depends on ColorPickerDialog.
 */
@Composable
fun ColorSelectedItem(
    title: String,
    describe: String,
    colorState: MutableState<Color>,
    onSelected: (Color) -> Unit = {}
) {
    val showColor = remember { mutableStateOf(false) }
    BaseItem(
        titleContent = {
            TitleContent(title)
        },
        rightContent = {
            Box(
                modifier = Modifier
                    .size(45.dp)
                    .background(colorState.value)
                    .clickable { showColor.value = true })
        },
        bottomContent = {
            if (describe.isNotEmpty()) {
                DescribeContent(describe)
            }
        }
    )
    if (showColor.value)
        ColorPickerDialog(colorState.value, onDismissRequest = {
            showColor.value = false
        }, onSelected = {
            colorState.value = it
            onSelected(it)
        })
}

/**
 * Each row calls this only when describe is non-empty, so an empty description takes no space
 * beyond BaseItem's fixed gap.
 */
@Composable
private fun DescribeContent(describe: String) {
    Text(
        text = describe, color = LocalTheme.current.onBackgroundColor.copy(0.4f),
        fontSize = 11.sp, fontWeight = FontWeight.Light,
        lineHeight = 14.sp
    )
}

/**
 * Every row's title goes through this, so a change here restyles the titles of all setting rows at
 * once.
 */
@Composable
private fun TitleContent(title: String) {
    Text(
        text = title, color = LocalTheme.current.contentTextColor,
        fontSize = 15.sp, fontWeight = FontWeight.Bold
    )
}
