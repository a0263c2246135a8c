/*
 * Re-exposes eight lambdas held by FileSelecteorLambdas as internal top-level values, so code in
 * this module can reach them without naming that holder.
 */
package com.belneno.baseui.component

import androidx.compose.runtime.Composable

/**
 * Each value is read once, when this file's top-level properties are initialized, and is kept from
 * then on.
 */
internal val fileSelecteorLambda1 = FileSelecteorLambdas.lambda1

internal val fileSelecteorLambda2 = FileSelecteorLambdas.lambda2

internal val fileSelecteorLambda3 = FileSelecteorLambdas.lambda3

internal val fileSelecteorLambda4 = FileSelecteorLambdas.lambda4

internal val fileSelecteorLambda5 = FileSelecteorLambdas.lambda5

internal val fileSelecteorLambda6 = FileSelecteorLambdas.lambda6

internal val fileSelecteorLambda7 = FileSelecteorLambdas.lambda7

internal val fileSelecteorLambda8 = FileSelecteorLambdas.lambda8
