/*
 * Drives a target offset from raw pointer events: moving a pointer sets it to 60 dp, releasing
 * resets it to 0 dp, and presses leave it unchanged.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

suspend fun PointerInputScope.trackTargetValue(targetValue: MutableState<Dp>) {
    awaitPointerEventScope {
        // Runs until the pointer input coroutine is cancelled, handling every event in turn.
        while (true) {
            val pointerEvent = awaitPointerEvent()
            when (pointerEvent.type) {
                PointerEventType.Press -> {
                }

                PointerEventType.Move -> {
                    targetValue.value = 60.dp
                }

                PointerEventType.Release -> {
                    targetValue.value = 0.dp
                }
            }
        }
    }
}
