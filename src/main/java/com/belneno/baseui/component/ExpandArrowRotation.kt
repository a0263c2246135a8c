/*
 * Supplies the animation spec for a Boolean transition: each state change animates its Float value
 * over a 300 ms tween.
 */
package com.belneno.baseui.component

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

object ExpandArrowRotation {
    @Composable
    fun Transition.Segment<Boolean>.spec(): FiniteAnimationSpec<Float> {
        return tween(300)
    }
}
