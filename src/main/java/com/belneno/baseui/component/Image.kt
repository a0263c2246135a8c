package com.belneno.baseui.component

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.delay

/**
 * Icon from a drawable resource, tinted when a tint colour is given, clickable without ripple when
 * [onClick] is given; [width]/[height] size it when given. Callers name the resource [id], [res],
 * [resId], [icon], [iconRes], [iconResId], [resourceId], [resource], [imageRes], [assetsId], [draw] or
 * [drawableId], and the tint [tint], [tintColor], [color], [iconColor], [tinit] or [colorFilter].
 */
@Composable
fun CommonIcon(
    @DrawableRes id: Int = 0,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
    @DrawableRes res: Int = 0,
    @DrawableRes resId: Int = 0,
    width: Dp = Dp.Unspecified,
    height: Dp = Dp.Unspecified,
    @DrawableRes icon: Int = 0,
    @DrawableRes iconRes: Int = 0,
    @DrawableRes iconResId: Int = 0,
    @DrawableRes resourceId: Int = 0,
    @DrawableRes resource: Int = 0,
    @DrawableRes imageRes: Int = 0,
    @DrawableRes assetsId: Int = 0,
    @DrawableRes draw: Int = 0,
    @DrawableRes drawableId: Int = 0,
    tintColor: Color = Color.Unspecified,
    color: Color = Color.Unspecified,
    iconColor: Color = Color.Unspecified,
    tinit: Color = Color.Unspecified,
    colorFilter: Color = Color.Unspecified,
    onClick: (() -> Unit)? = null
) {
    val drawable = firstRes(id, res, resId, icon, iconRes, iconResId, resourceId, resource, imageRes, assetsId, draw, drawableId)
    val tinted = listOf(tint, tintColor, color, iconColor, tinit, colorFilter).firstOrNull { it.isSpecified }
    val click = onClick?.let { Modifier.clickable(interactionSource = null, indication = null, onClick = it) } ?: Modifier
    Image(painterResource(drawable), null, modifier.size(width, height).then(click), colorFilter = tinted?.let { ColorFilter.tint(it) })
}

/** Icon painted with a top-to-bottom gradient of [colors]. */
@Composable
fun CommonIconV2(@DrawableRes res: Int, modifier: Modifier = Modifier, colors: List<Color>) =
    Image(painterResource(res), null, modifier.gradientTint(colors, vertical = true))

/** Image painted with a left-to-right gradient of [colorList]. */
@Composable
fun CommonIconV3(
    @DrawableRes resId: Int,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    colorList: List<Color>
) = Image(painterResource(resId), null, modifier.gradientTint(colorList, vertical = false), contentScale = contentScale)

private fun Modifier.gradientTint(colors: List<Color>, vertical: Boolean): Modifier {
    val brush = when {
        colors.size < 2 -> SolidColor(colors.firstOrNull() ?: Color.Unspecified)
        vertical -> Brush.verticalGradient(colors)
        else -> Brush.horizontalGradient(colors)
    }
    return graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen).drawWithContent {
        drawContent()
        drawRect(brush, blendMode = BlendMode.SrcIn)
    }
}

/**
 * Untinted image from a drawable resource; callers name the resource [res], [resId], [id],
 * [imageRes], [resourceId] or [resource].
 */
@Composable
fun CommonImage(
    @DrawableRes res: Int = 0,
    modifier: Modifier = Modifier,
    colorFilter: ColorFilter? = null,
    contentScale: ContentScale = ContentScale.Fit,
    @DrawableRes resId: Int = 0,
    @DrawableRes id: Int = 0,
    @DrawableRes imageRes: Int = 0,
    @DrawableRes resourceId: Int = 0,
    @DrawableRes resource: Int = 0
) = Image(
    painterResource(firstRes(res, resId, id, imageRes, resourceId, resource)), null, modifier,
    contentScale = contentScale, colorFilter = colorFilter
)

/** The first resource id given (non-zero) among a composable's alias parameters. */
private fun firstRes(vararg ids: Int) = ids.first { it != 0 }

/**
 * Loads [model] (url, file path, Uri...) through Glide into a bitmap for Compose. The value is
 * null until the load finishes; [onFailed] runs when it fails.
 */
@Composable
internal fun rememberGlideBitmap(
    model: Any?,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC,
    onFailed: () -> Unit = {}
): State<ImageBitmap?> {
    val context = LocalContext.current.applicationContext
    val bitmap = remember(model) { mutableStateOf<ImageBitmap?>(null) }
    DisposableEffect(model, diskCacheStrategy) {
        val target = object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                bitmap.value = resource.asImageBitmap()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) = onFailed()

            override fun onLoadCleared(placeholder: Drawable?) {
                bitmap.value = null
            }
        }
        Glide.with(context).asBitmap().load(model).diskCacheStrategy(diskCacheStrategy).into(target)
        onDispose { Glide.with(context).clear(target) }
    }
    return bitmap
}

/**
 * Network (or local path) image loaded with Glide; keeps [modifier]'s size while loading. It can
 * also be written with the url as receiver: `url.GlideNetworkImage(modifier)`.
 */
@Composable
fun GlideNetworkImage(
    url: String,
    modifier: Modifier = Modifier,
    colorFilter: ColorFilter? = null,
    contentScale: ContentScale = ContentScale.Crop,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC
) {
    val bitmap by rememberGlideBitmap(url, diskCacheStrategy)
    bitmap?.let { Image(it, null, modifier, contentScale = contentScale, colorFilter = colorFilter) }
        ?: Box(modifier)
}

@Composable
fun String.GlideNetworkImage(modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Crop) =
    GlideNetworkImage(url = this, modifier = modifier, contentScale = contentScale)

/** Network image cropped by [contentScale], faded in once loaded unless [crossfade] is false. */
@Composable
fun GlideNetworkCropImage(
    imageUrl: String,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    crossfade: Boolean = true
) {
    val bitmap by rememberGlideBitmap(imageUrl)
    val draw: @Composable (ImageBitmap?) -> Unit = { image ->
        image?.let { Image(it, null, modifier, contentScale = contentScale) } ?: Box(modifier)
    }
    if (crossfade) Crossfade(bitmap, label = "GlideNetworkCropImage") { draw(it) } else draw(bitmap)
}

/** Plays the drawable [frames] in order, [frameMillis] each, looping. */
@Composable
fun FrameAnimation(frames: List<Int>, modifier: Modifier = Modifier, frameMillis: Long = 40L) {
    if (frames.isEmpty()) return
    var index by remember(frames) { mutableIntStateOf(0) }
    LaunchedEffect(frames, frameMillis) {
        while (true) {
            delay(frameMillis)
            index = (index + 1) % frames.size
        }
    }
    Image(painterResource(frames[index]), null, modifier)
}
