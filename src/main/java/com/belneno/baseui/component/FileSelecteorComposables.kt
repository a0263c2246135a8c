package com.belneno.baseui.component

import androidx.compose.runtime.Composable

/**
 * Each value is a top-level lambda built once, so every caller gets the same instance instead of a
 * new lambda per composition.
 */
internal val fileSelecteorLambda1 = @Composable { fileSelecteorContent1() }

internal val fileSelecteorLambda2 = @Composable { fileSelecteorContent2() }

internal val fileSelecteorLambda3 = @Composable { fileSelecteorContent3() }

internal val fileSelecteorLambda4 = @Composable { fileSelecteorContent4() }

internal val fileSelecteorLambda5 = @Composable { fileSelecteorContent5() }

internal val fileSelecteorLambda6 = @Composable { fileSelecteorContent6() }

internal val fileSelecteorLambda7 = @Composable { fileSelecteorContent7() }

internal val fileSelecteorLambda8 = @Composable { fileSelecteorContent8() }
