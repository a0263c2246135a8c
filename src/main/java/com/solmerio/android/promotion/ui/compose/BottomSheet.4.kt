package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.theme.LocalTheme
import java.time.LocalDateTime

/**
 * A date range sheet with an extra type filter. It reports start, end and the chosen filterTypes
 * index, and nulls in the optional texts fall back to the defaults shown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateFilterBottomDetailsSheet(
    title: String,
    onSelected: (LocalDateTime, LocalDateTime, Int) -> Unit,
    initStartTime: LocalDateTime? = null,
    initEndTime: LocalDateTime? = null,
    initFilterType: Int? = null,
    filterTypeTitle: String? = "变动类型",
    filterTypes: List<String>? = listOf("不限", "收入", "支出"),
    confirmText: String? = "确定",
    onDismissRequest: () -> Unit,
) {
    // The positional true is skipPartiallyExpanded, so the sheet opens fully expanded with no
    // half-height stop.
    val sheetState = rememberModalBottomSheetState(
        true
    )

    val theme = LocalTheme.current

    // Stays null during the first composition even when initStartTime is given. The effect below
    // copies the init values in afterwards, so placeholders can show for one frame.
    var startTime by remember {
        mutableStateOf(
            null as LocalDateTime?
        )
    }
    var endTime by remember {
        mutableStateOf(
            null as LocalDateTime?
        )
    }
    // Index into filterTypes, shared by the label, the dropdown and the value passed to
    // onSelected.
    var filterType by remember {
        mutableStateOf(
            0
        )
    }

    var typeExpanded by remember {
        mutableStateOf(false)
    }

    var isShowTimePicker by remember {
        mutableStateOf(false)
    }

    // Take over the initial values whenever they change
    LaunchedEffect(
        initStartTime,
        initEndTime,
        initFilterType
    ) {
        // Keyed on the init values, so this runs again only when one of them changes. User edits
        // made between changes survive recomposition.
        startTime = initStartTime
        endTime = initEndTime
        // A null initFilterType leaves the current index untouched: 0 at first, or whatever the
        // user picked since. The two dates are always overwritten, and a null clears them.
        if (initFilterType != null) {
            filterType = initFilterType
        }
    }

    // The close icon and the sheet's own dismiss both go to the caller's onDismissRequest.
    // Confirming with the button does not call it.
    ModalBottom(
        onDismissRequest = {
            onDismissRequest()
        },
        sheetState = sheetState,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {},
        content = {
            Column(
                modifier = Modifier
                    .padding(Dimen.ContentMargin)
                    .padding(bottom = Dimen.ContentMarginV)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = title,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = theme.h4Style,
                    )
                    // The weighted spacer pushes the close icon to the far end, and the ellipsised
                    // title keeps it from being squeezed out.
                    Spacer(modifier = Modifier.weight(1f))
                    Icon(
                        Icons.Default.Close, contentDescription = "close", modifier = Modifier
                            .clickableNoRipple {
                                onDismissRequest()
                            },
                        tint = theme.outlineColor,
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = Dimen.ContentMarginV),
                ) {
                    // The placeholder is drawn at half opacity so an unset bound looks distinct
                    // from a chosen date.
                    Text(
                        text = startTime?.formatDay()
                            ?: "起始日期", style = theme.h6Style, modifier = Modifier
                            .padding(end = Dimen.ContentMargin)
                            .weight(1f)
                            .alpha(
                                if (startTime == null) 0.5f else 1f
                            )
                            .clickableNoRipple {
                                if (isShowTimePicker) {
                                    isShowTimePicker = false
                                }
                            }
                    )

                    Text(
                        text = endTime?.formatDay()
                            ?: "结束日期", style = theme.h6Style, modifier = Modifier
                            .weight(1f)
                            .alpha(
                                if (endTime == null) 0.5f else 1f
                            )
                            .clickableNoRipple {
                                if (isShowTimePicker) {
                                    isShowTimePicker = false
                                }
                            }
                    )
                }

                // start and end are the same state the callbacks and quick buttons write. A
                // quick-range tap is therefore reflected here too.
                ZCalendar(
                    roundCornerShape = RoundedCornerShape(
                        4.dp
                    ),
                    context = {
                        theme.onBackgroundColor
                    },
                    innerSpace = 8.dp,
                    innerBackground = {
                        theme.backgroundColor
                    },
                    onStartChoose = {
                        if (isShowTimePicker) {
                            isShowTimePicker = false
                        }
                        startTime = it
                    },
                    onEndChoose = {
                        if (isShowTimePicker) {
                            isShowTimePicker = false
                        }
                        endTime = it
                    },
                    outside = {
                        theme.outlineColor
                    },
                    onStartEndMent = {
                        theme.buttonColor
                    },
                    onStartEndInnerMent = {
                        theme.onButtonColor
                    },
                    start = startTime,
                    end = endTime,
                )

                // A null filterTypeTitle falls back to the same text as the default argument.
                Text(
                    text = filterTypeTitle ?: "变动类型", modifier = Modifier
                        .padding(top = Dimen.ContentMarginV),
                    style = theme.paragraphStyle
                )

                // clickableNoRipple comes after the top padding but before the background and
                // inner padding. The tap area therefore covers the whole grey box, not the gap
                // above it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = Dimen.ContentSpaceV)
                        .clickableNoRipple {
                            typeExpanded = true
                        }
                        .background(
                            theme.backgroundColor, RoundedCornerShape(
                                4.dp
                            )
                        )
                        .padding(Dimen.ContentSpace),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = try {
                            // A null filterTypes (through the non-null assertion) or an index
                            // outside the list both land in the catch and show "不限". The stored
                            // index is left as is, so with three entries and initFilterType = 5
                            // the label reads "不限" while onSelected still reports 5.
                            filterTypes!![filterType]
                        } catch (e: Exception) {
                            "不限"
                        }, modifier = Modifier.weight(1f),
                    )

                    Icon(
                        imageVector = Icons.Outlined.KeyboardArrowDown,
                        contentDescription = "arrow",
                        tint = theme.outlineColor,
                    )
                }

                DropdownMenu(
                    expanded = typeExpanded,
                    onDismissRequest = {
                        typeExpanded = false
                    }) {
                    // Each item stores its position, so the reported type depends on list order. A
                    // null list shows an empty menu.
                    filterTypes?.forEachIndexed { index, s ->
                        DropdownMenuItem(text = {
                            Text(s)
                        }, onClick = {
                            filterType = index
                            typeExpanded = false
                        })
                    }
                }

                // Each unset bound is replaced by LocalDateTime.now() on its own. With both unset,
                // start and end come from two separate calls and are both roughly the moment of
                // the tap. filterType is reported as the index into filterTypes, not its label.
                Button(colors = ButtonDefaults.buttonColors().copy(
                    containerColor = theme.buttonColor,
                    contentColor = theme.onButtonColor,
                    disabledContainerColor = theme.disabledButtonColor,
                    disabledContentColor = theme.disabledOnButtonColor,
                ), onClick = {
                    onSelected(
                        startTime ?: LocalDateTime.now(), endTime ?: LocalDateTime.now(), filterType
                    )
                }, modifier = Modifier
                    .padding(top = Dimen.ContentMarginV)
                    .padding(horizontal = Dimen.ContentMargin)
                    .fillMaxWidth(), content = {
                    Text(
                        text = confirmText ?: "确定"
                    )
                })
            }
        },
    )
}

/**
 * A date range sheet with quick ranges for one, three, six and twelve months, today, and an
 * open-ended range from start. It reports start and end, with unset bounds filled by the current
 * time.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateFilterBottomSheet(
    title: String,
    onSelected: (LocalDateTime, LocalDateTime) -> Unit,
    initStartTime: LocalDateTime? = null,
    initEndTime: LocalDateTime? = null,
    confirmText: String? = "确定",
    onDismissRequest: () -> Unit,
) {
    // The positional true is skipPartiallyExpanded, so the sheet opens fully expanded with no
    // half-height stop.
    val sheetState = rememberModalBottomSheetState(
        true
    )

    val theme = LocalTheme.current

    // Stays null during the first composition even when initStartTime is given. The effect below
    // copies the init values in afterwards.
    var startTime by remember {
        mutableStateOf(
            null as LocalDateTime?
        )
    }
    var endTime by remember {
        mutableStateOf(
            null as LocalDateTime?
        )
    }

    var isShowTimePicker by remember {
        mutableStateOf(false)
    }

    var isShowRangeQuickType by remember {
        mutableStateOf(false)
    }

    // Take over the initial values whenever they change
    LaunchedEffect(initStartTime, initEndTime) {
        // Both bounds are always overwritten here, so passing null clears a date the user had
        // picked.
        startTime = initStartTime
        endTime = initEndTime
    }

    // The close icon and the sheet's own dismiss both go to the caller's onDismissRequest.
    // Confirming with the button does not call it.
    ModalBottom(
        onDismissRequest = {
            onDismissRequest()
        },
        sheetState = sheetState,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {},
        content = {
            Column(
                modifier = Modifier
                    .padding(Dimen.ContentMargin)
                    .padding(bottom = Dimen.ContentMarginV)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = title,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = theme.h4Style,
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Icon(
                        Icons.Default.Close, contentDescription = "close", modifier = Modifier
                            .clickableNoRipple {
                                onDismissRequest()
                            },
                        tint = theme.outlineColor,
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = Dimen.ContentMarginV),
                ) {
                    // The placeholder is drawn at half opacity so an unset bound looks distinct
                    // from a chosen date.
                    Text(
                        text = startTime?.formatDay()
                            ?: "起始日期", style = theme.h6Style, modifier = Modifier
                            .padding(end = Dimen.ContentMargin)
                            .weight(1f)
                            .alpha(
                                if (startTime == null) 0.5f else 1f
                            )
                            .clickableNoRipple {
                                if (isShowTimePicker) {
                                    isShowTimePicker = false
                                }
                            }
                    )

                    Text(
                        text = endTime?.formatDay()
                            ?: "结束日期", style = theme.h6Style, modifier = Modifier
                            .weight(1f)
                            .alpha(
                                if (endTime == null) 0.5f else 1f
                            )
                            .clickableNoRipple {
                                if (isShowTimePicker) {
                                    isShowTimePicker = false
                                }
                            }
                    )
                }

                // start and end are the same state the callbacks and the quick-range buttons
                // write. A quick-range tap therefore shows up in the calendar as well.
                ZCalendar(
                    roundCornerShape = RoundedCornerShape(
                        4.dp
                    ),
                    context = {
                        theme.onBackgroundColor
                    },
                    innerSpace = 8.dp,
                    innerBackground = {
                        theme.backgroundColor
                    },
                    onStartChoose = {
                        if (isShowTimePicker) {
                            isShowTimePicker = false
                        }
                        startTime = it
                    },
                    onEndChoose = {
                        if (isShowTimePicker) {
                            isShowTimePicker = false
                        }
                        endTime = it
                    },
                    outside = {
                        theme.outlineColor
                    },
                    onStartEndMent = {
                        theme.buttonColor
                    },
                    onStartEndInnerMent = {
                        theme.onButtonColor
                    },
                    start = startTime,
                    end = endTime,
                )

                Text(
                    text = "快捷操作", modifier = Modifier
                        .padding(vertical = Dimen.ContentMarginV)
                        .fillMaxWidth()
                        .background(
                            theme.secondaryContainerColor, RoundedCornerShape(
                                4.dp
                            )
                        )
                        .padding(horizontal = Dimen.ContentSpaceV, vertical = Dimen.ContentSpace),
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    content = {
                        Text(
                            text = "最近一月", modifier = Modifier
                                .padding(vertical = Dimen.ContentSpaceV)
                                .weight(1f)
                                .background(
                                    theme.secondaryContainerColor, RoundedCornerShape(
                                        4.dp
                                    )
                                )
                                .padding(
                                    horizontal = Dimen.ContentSpaceV, vertical = Dimen.ContentSpace
                                )
                                .clickableNoRipple {
                                    // End is set first and start is derived from it, so both share
                                    // one instant. The safe call is needed because a delegated
                                    // state property cannot be smart-cast. plusMonths clamps the
                                    // day: an end of March 31 gives a start of February 28 or 29.
                                    endTime = LocalDateTime.now()
                                    startTime = endTime?.plusMonths(
                                        -1
                                    )
                                },
                            textAlign = TextAlign.Center,
                        )

                        Spacer(modifier = Modifier.width(Dimen.ContentSpaceV))

                        Text(
                            text = "最近三月", modifier = Modifier
                                .padding(vertical = Dimen.ContentSpaceV)
                                .weight(1f)
                                .background(
                                    theme.secondaryContainerColor, RoundedCornerShape(
                                        4.dp
                                    )
                                )
                                .padding(
                                    horizontal = Dimen.ContentSpaceV,
                                    vertical = Dimen.ContentSpace
                                )
                                .clickableNoRipple {
                                    endTime = LocalDateTime.now()
                                    startTime = endTime?.plusMonths(
                                        -3
                                    )
                                },
                            textAlign = TextAlign.Center,
                        )

                        Spacer(modifier = Modifier.width(Dimen.ContentSpaceV))

                        Text(
                            text = "最近半年", modifier = Modifier
                                .padding(vertical = Dimen.ContentSpaceV)
                                .weight(1f)
                                .background(
                                    theme.secondaryContainerColor, RoundedCornerShape(
                                        4.dp
                                    )
                                )
                                .padding(
                                    horizontal = Dimen.ContentSpaceV, vertical = Dimen.ContentSpace
                                )
                                .clickableNoRipple {
                                    endTime = LocalDateTime.now()
                                    startTime = endTime?.plusMonths(
                                        -6
                                    )
                                },
                            textAlign = TextAlign.Center,
                        )

                        Spacer(modifier = Modifier.width(Dimen.ContentSpaceV))

                        Text(
                            text = "最近一年", modifier = Modifier
                                .padding(vertical = Dimen.ContentSpaceV)
                                .weight(1f)
                                .background(
                                    theme.secondaryContainerColor, RoundedCornerShape(
                                        4.dp
                                    )
                                )
                                .padding(
                                    horizontal = Dimen.ContentSpaceV, vertical = Dimen.ContentSpace
                                )
                                .clickableNoRipple {
                                    endTime = LocalDateTime.now()
                                    // plusYears clamps too: an end of February 29 gives a start of
                                    // February 28 in the previous year.
                                    startTime = endTime?.plusYears(
                                        -1
                                    )
                                },
                            textAlign = TextAlign.Center,
                        )
                    }
                )

                Text(
                    text = "当天", modifier = Modifier
                        .padding(top = Dimen.ContentSpaceV)
                        .fillMaxWidth()
                        .background(
                            theme.secondaryContainerColor, RoundedCornerShape(
                                4.dp
                            )
                        )
                        .padding(horizontal = Dimen.ContentSpaceV, vertical = Dimen.ContentSpace)
                        .clickableNoRipple {
                            endTime = LocalDateTime.now()
                            // Start and end are the same instant, so the range covers only today.
                            startTime = endTime
                        },
                )

                Text(
                    text = "近期", modifier = Modifier
                        .padding(vertical = Dimen.ContentMarginV)
                        .fillMaxWidth()
                        .background(
                            theme.secondaryContainerColor, RoundedCornerShape(
                                4.dp
                            )
                        )
                        .padding(horizontal = Dimen.ContentSpaceV, vertical = Dimen.ContentSpace)
                        .clickableNoRipple {
                            // This keeps any start already chosen and fills it with now only when
                            // empty, then clears the end. On confirm the null end becomes now, so
                            // the range runs from the kept start to the moment of confirming.
                            if (startTime == null) {
                                startTime = LocalDateTime.now()
                            }

                            endTime = null
                        },
                )

                // Each unset bound is replaced by LocalDateTime.now() on its own. After "近期" the
                // end becomes the time of confirming.
                Button(colors = ButtonDefaults.buttonColors().copy(
                    containerColor = theme.buttonColor,
                    contentColor = theme.onButtonColor,
                    disabledContainerColor = theme.disabledButtonColor,
                    disabledContentColor = theme.disabledOnButtonColor,
                ), onClick = {
                    onSelected(
                        startTime ?: LocalDateTime.now(), endTime ?: LocalDateTime.now()
                    )
                }, modifier = Modifier
                    .padding(Dimen.ContentMargin)
                    .fillMaxWidth(), content = {
                    Text(
                        text = confirmText ?: "确定"
                    )
                })
            }
        },
    )
}
