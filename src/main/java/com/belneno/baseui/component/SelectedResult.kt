/*
 * A callback interface that receives an ActivityResult through its single method.
 */
package com.belneno.baseui.component

import androidx.activity.result.ActivityResult

interface SelectedResult {
    fun onResult(result: ActivityResult)
}
