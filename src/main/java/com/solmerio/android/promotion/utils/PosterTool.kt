/*
 * Builds shareable poster bitmaps by loading a background and a logo through Glide, generating a
 * QR code with the rounded logo at its centre, and painting the QR code, text and an optional
 * project icon onto a new bitmap the size of the background. Each public method does its work
 * inside withIO, blocks on Glide's FutureTarget.get(), and passes the finished bitmap to onComp
 * inside withMain. toRoundCornerBitmap copies each loaded logo into a rounded bitmap before its
 * Glide target is cleared. drawTextWithGradientBg draws text centred on a point over a rounded
 * gradient pill. Positions are fixed pixel offsets from the background's centre or edges, so where
 * elements land depends on the background's pixel size.
 */
package com.solmerio.android.promotion.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.king.zxing.util.CodeUtils
import com.belneno.common.utils.TimeTool
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.project.ProjectBasicInfo
import com.solmerio.android.promotion.enums.ShareType
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.manager.ShareManager
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

object PosterTool: UserAPIViewModel() {

    /**
     * Draws text centred on (positionX, positionY) over a rounded rectangle with a diagonal
     * gradient, sized to the text plus padding on each side. With a text width of 200,
     * horizontalPadding 60 and positionX 700, the box spans x 540 to 860. Callers pass transparent
     * colours and zero padding when they only need centred text.
     */
    private fun drawTextWithGradientBg(
        canvas: Canvas,
        text: String,
        textSize: Float,
        textColor: Int,
        cornerRadius: Float,
        gradientStartColor: Int,
        gradientEndColor: Int,
        horizontalPadding: Float = 20f,
        verticalPadding: Float = 20f,
        positionX: Float,
        positionY: Float
    ) {

        // 设置文字画笔
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Centre alignment makes drawText treat positionX as the horizontal middle of the
            // text, so the text lines up with the box centred on the same x.
            this.textSize = textSize
            color = textColor
            textAlign = Paint.Align.CENTER // 水平居中对齐
            typeface = Typeface.DEFAULT_BOLD
        }
        // 计算文字的宽度和高度
        val textWidth = textPaint.measureText(text)
        // Ascent is negative, so this is the full line height. The baseline used below is
        // positionY minus half of (ascent + descent). With ascent -65 and descent 17, the baseline
        // is positionY + 24, which puts the middle of the text on positionY.
        val textHeight = textPaint.descent() - textPaint.ascent()

        // 计算背景矩形的位置
        // 此处的positionX和positionY作为背景矩形的中心点
        val left = positionX - (textWidth + 2 * horizontalPadding) / 2
        // The box height includes both vertical paddings. For example, a text height of 82 and
        // padding 15 give a box 112 high, from positionY - 56 to positionY + 56.
        val top = positionY - (textHeight + 2 * verticalPadding) / 2
        val right = positionX + (textWidth + 2 * horizontalPadding) / 2
        val bottom = positionY + (textHeight + 2 * verticalPadding) / 2
        val rectF = RectF(left, top, right, bottom)

        // 渐变背景画笔
        val gradientBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The gradient runs from the top-left to the bottom-right corner of the box, and CLAMP
            // holds the end colours beyond that line.
            shader = LinearGradient(left, top, right, bottom,
                gradientStartColor, gradientEndColor,
                Shader.TileMode.CLAMP)
        }
        // 绘制带有圆角的渐变背景
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, gradientBgPaint)

        // 计算文字的位置确保文字垂直居中
        val textPositionY = positionY - (textPaint.ascent() + textPaint.descent()) / 2f
        // 绘制文字
        // 此处的positionX和更新后的positionY作为文字的中心点
        canvas.drawText(text, positionX, textPositionY, textPaint)
    }

    // 圆角extension
    private fun Bitmap.toRoundCornerBitmap(roundPx: Float): Bitmap {
        // ARGB_8888 keeps an alpha channel, which the transparent corners need. The result is a
        // new bitmap, so the receiver can be released afterwards.
        val output = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint().apply {
            isAntiAlias = true
            color = Color.BLACK
        }

        val rect = Rect(0, 0, this.width, this.height)
        val rectF = RectF(rect)

        // This opaque rounded rectangle acts as a mask; only its alpha matters, not its black
        // colour.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)

        // SRC_IN keeps source pixels only where the mask is opaque, so the image shows inside the
        // rounded shape and the corners stay transparent. With roundPx 50 on a 256 by 256 logo,
        // each corner has a 50 px radius.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(this, rect, rect, paint)

        return output
    }

    /**
     * Builds a project poster: the background at full size, a QR code for the project share link
     * below the centre, the project icon and a shortened name left of centre, and the price in an
     * orange pill to the right. If the QR logo or background fails to load, the exception is not
     * caught here and onComp is not reached.
     */
    fun createProjectPoster(bgUrl: String, projectBasicInfo: ProjectBasicInfo, onComp: (Bitmap) -> Unit) {
        withIO {
            // A null project id becomes an empty string before the share URL is built.
            val shareUrl =
                ShareManager.getShareUrl(ShareType.PROJECT, projectBasicInfo.id.orEmpty())
            // get() blocks until Glide finishes, and Glide does not allow it on the main thread,
            // so these loads must stay inside withIO. The logo is requested at 256 by 256.
            val qrLogoTarget = Glide
                .with(getActivity())
                .asBitmap()
                .load(R.mipmap.logo)
                .submit(256, 256)
            val qrLogo = qrLogoTarget.get().toRoundCornerBitmap(50f)
            // The target can be cleared here because toRoundCornerBitmap has already copied the
            // pixels; Glide may reuse the cleared bitmap.
            Glide.with(getActivity()).clear(qrLogoTarget)
            // With no size given, Glide loads the image at its original size.
            // DiskCacheStrategy.NONE skips the disk cache, so each call fetches bgUrl again. The
            // poster takes this bitmap's width and height.
            val bgTarget = Glide
                .with(getActivity())
                .asBitmap()
                .load(bgUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .submit()
            val bgBitmap = bgTarget.get()
            // The rounded app logo is passed as the QR code's centre image, and 500 is the
            // requested code size.
            val qrCodeBitmap = CodeUtils.createQRCode(shareUrl, 500, qrLogo)

            // 画笔配置
            val brush = Paint()
            // With CENTER alignment, drawText treats x as the middle of the text and y as the
            // baseline; the project name below relies on this.
            brush.textAlign = Paint.Align.CENTER // 若使用 Canvas 绘制文本，需设置文本对齐方式来保证居中效果。
            brush.style = Paint.Style.FILL
            brush.color = Color.BLACK
            brush.isAntiAlias = true
            brush.strokeWidth = 10f // 线条或描边字体加粗
            brush.typeface = Typeface.DEFAULT_BOLD // 字体加粗
            brush.textSize = 70f // 设置文字大小

            // 创建一个空的位图
            val targetBitmap = Bitmap.createBitmap(
                bgBitmap.width, bgBitmap.height, Bitmap.Config.ARGB_8888
            )

            // 在空的位图上绘制背景图片
            val canvas = Canvas(targetBitmap)

            // These are integer halves. A 1080 by 1920 background gives a centre of (540, 960),
            // and with a 500 px QR code the QR rect spans x 290 to 790 and y 1050 to 1550.
            val centerX = targetBitmap.width / 2
            val centerY = targetBitmap.height / 2

            // 绘制背景图片
            canvas.drawBitmap(bgBitmap, 0f, 0f, brush)
            // The background is cleared only after it has been drawn into targetBitmap, because
            // Glide may recycle the cleared bitmap.
            Glide.with(getActivity()).clear(bgTarget)

            // 设置二维码矩形在海报中的位置
            val qrCodeRect = Rect(
                centerX - qrCodeBitmap.width / 2,
                centerY + 90,
                centerX + qrCodeBitmap.width / 2,
                centerY + qrCodeBitmap.height + 90
            )

            // 在空的位图上绘制二维码
            canvas.drawBitmap(
                qrCodeBitmap,
                Rect(0, 0, qrCodeBitmap.width, qrCodeBitmap.height),
                qrCodeRect,
                brush
            )

            // project logo
            val logoBitmap = runCatching {
                // Any failure here, such as a null icon or a failed load, is caught by runCatching
                // and yields null. The poster is then made without the icon.
                val logoTarget = Glide
                    .with(getActivity())
                    .asBitmap()
                    .load(projectBasicInfo.projectIcon?.toCompleteUrl())
                    .submit(256, 256)
                // finally clears the target whether or not get() throws. As with the QR logo, the
                // rounded copy stays valid after the clear.
                try {
                    logoTarget.get().toRoundCornerBitmap(50f)
                } finally {
                    Glide.with(getActivity()).clear(logoTarget)
                }
            }
                .getOrNull()

            logoBitmap?.let {
                // The icon is scaled into a fixed 100 by 100 box. Its left edge is 180 px from the
                // poster's left, and its top is 75 px above the centre line.
                val logoPoint =
                    Point(180, centerY - 75)
                // 设置项目图标矩形在海报中的位置
                val logoRect = Rect(
                    logoPoint.x,
                    logoPoint.y,
                    logoPoint.x + 100,
                    logoPoint.y + 100
                )

                // 在空的位图上绘制项目图标
                canvas.drawBitmap(
                    logoBitmap,
                    Rect(0, 0, logoBitmap.width, logoBitmap.height),
                    logoRect,
                    brush
                )
            }

            // Names longer than 6 characters keep their first 6 plus "...", so "ABCDEFGH" becomes
            // "ABCDEF...". The name's centre x is 120 px left of the poster centre, and its
            // baseline is the centre line.
            val projectName = projectBasicInfo.projectName.let { if (it.length > 6) it.substring(startIndex = 0, endIndex = 6) + "..." else it }
            // name
            canvas.drawText(projectName, centerX - 120f, centerY - 0f, brush)
            // The price is written as given after the yuan sign. It is centred 350 px right of and
            // 30 px above the poster centre, in a pill with 60 px side padding and 15 px top and
            // bottom padding.
            val price =  "¥${projectBasicInfo.price}"
            // 在空的位图上绘制 提价格
            drawTextWithGradientBg(
                canvas = canvas,
                text = price,
                textSize = 70f,
                textColor = Color.WHITE,
                cornerRadius = 120f,
                gradientStartColor = Color.parseColor("#FE4A23"),
                gradientEndColor = Color.parseColor("#FE5E3A"),
                horizontalPadding = 60f,
                verticalPadding = 15f,
                positionX = centerX + 350f,
                positionY = centerY - 30f
            )

            // The bitmap is handed back inside withMain, after all drawing is done.
            withMain {
                onComp(targetBitmap)
            }
        }
    }

    /**
     * Builds a team poster: the background with only a QR code for the team share link, and no
     * text.
     */
    fun createTeamPoster(bgUrl: String, onComp: (Bitmap) -> Unit) {
        withIO {
            val shareUrl = ShareManager.getShareUrl(ShareType.TEAM, null)
            val qrLogoTarget = Glide
                .with(getActivity())
                .asBitmap()
                .load(R.mipmap.logo)
                .submit(256, 256)
            val qrLogo = qrLogoTarget.get().toRoundCornerBitmap(50f)
            Glide.with(getActivity()).clear(qrLogoTarget)
            val bgTarget = Glide
                .with(getActivity())
                .asBitmap()
                .load(bgUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .submit()
            val bgBitmap = bgTarget.get()
            val qrCodeBitmap = CodeUtils.createQRCode(shareUrl, 500, qrLogo)

            // 画笔配置
            val brush = Paint()
            brush.textAlign = Paint.Align.CENTER // 若使用 Canvas 绘制文本，需设置文本对齐方式来保证居中效果。
            brush.style = Paint.Style.FILL
            brush.color = Color.BLACK
            brush.isAntiAlias = true
            brush.strokeWidth = 10f // 线条或描边字体加粗
            brush.typeface = Typeface.DEFAULT_BOLD // 字体加粗
            brush.textSize = 70f // 设置文字大小

            // 创建一个空的位图
            val targetBitmap = Bitmap.createBitmap(
                bgBitmap.width, bgBitmap.height, Bitmap.Config.ARGB_8888
            )

            // 在空的位图上绘制背景图片
            val canvas = Canvas(targetBitmap)

            // x is chosen so the 500 px box is centred: left = width - 500 - (width/2 - 250) =
            // width/2 - 250. For a 1080 by 1920 background, the box spans x 290 to 790 and y 1240
            // to 1740, so its bottom sits 180 px above the poster's bottom.
            val qrPadding = Point(targetBitmap.width / 2 - 250, 180)

            // 绘制背景图片
            canvas.drawBitmap(bgBitmap, 0f, 0f, brush)
            Glide.with(getActivity()).clear(bgTarget)

            // 设置二维码矩形在海报中的位置
            val qrCodeRect = Rect(
                targetBitmap.width - 500 - qrPadding.x,
                targetBitmap.height - 500 - qrPadding.y,
                targetBitmap.width - qrPadding.x,
                targetBitmap.height - qrPadding.y,
            )

            // 在空的位图上绘制二维码
            canvas.drawBitmap(
                qrCodeBitmap,
                Rect(0, 0, qrCodeBitmap.width, qrCodeBitmap.height),
                qrCodeRect,
                brush
            )

            withMain {
                onComp(targetBitmap)
            }
        }
    }

    /**
     * Builds a registration poster from a caller-supplied link. It draws a 600 px QR code near the
     * bottom, the project name near the top when one is given, and a line showing when the link
     * expires.
     */
    fun createTeamRegisterPoster(bgUrl: String, link: String, projectName: String, onComp: (Bitmap) -> Unit) {
        withIO {
            val qrLogoTarget = Glide
                .with(getActivity())
                .asBitmap()
                .load(R.mipmap.logo)
                .submit(256, 256)
            val qrLogo = qrLogoTarget.get().toRoundCornerBitmap(50f)
            Glide.with(getActivity()).clear(qrLogoTarget)
            val bgTarget = Glide
                .with(getActivity())
                .asBitmap()
                .load(bgUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .submit()
            val bgBitmap = bgTarget.get()
            // The QR code encodes link directly instead of a URL from ShareManager.
            val qrCodeBitmap = CodeUtils.createQRCode(link, 500, qrLogo)

            // 画笔配置
            val brush = Paint()
            brush.textAlign = Paint.Align.CENTER // 若使用 Canvas 绘制文本，需设置文本对齐方式来保证居中效果。
            brush.style = Paint.Style.FILL
            brush.color = Color.BLACK
            brush.isAntiAlias = true
            brush.strokeWidth = 10f // 线条或描边字体加粗
            brush.typeface = Typeface.DEFAULT_BOLD // 字体加粗
            brush.textSize = 70f // 设置文字大小

            // 创建一个空的位图
            val targetBitmap = Bitmap.createBitmap(
                bgBitmap.width, bgBitmap.height, Bitmap.Config.ARGB_8888
            )

            // 在空的位图上绘制背景图片
            val canvas = Canvas(targetBitmap)

            // This uses the same centring as the team poster, with a 600 px box. For 1080 by 1920,
            // the box spans x 240 to 840 and y 1040 to 1640, ending 280 px above the bottom.
            val qrPadding = Point(targetBitmap.width / 2 - 300, 280)

            // 绘制背景图片
            canvas.drawBitmap(bgBitmap, 0f, 0f, brush)
            Glide.with(getActivity()).clear(bgTarget)

            // 设置二维码矩形在海报中的位置
            val qrCodeRect = Rect(
                targetBitmap.width - 600 - qrPadding.x,
                targetBitmap.height - 600 - qrPadding.y,
                targetBitmap.width - qrPadding.x,
                targetBitmap.height - qrPadding.y,
            )

            // 在空的位图上绘制二维码
            canvas.drawBitmap(
                qrCodeBitmap,
                Rect(0, 0, qrCodeBitmap.width, qrCodeBitmap.height),
                qrCodeRect,
                brush
            )

            // The expiry is 30 minutes from now: 30 * 60 * 1000 = 1,800,000 ms. The time comes
            // from the device clock and is only printed on the poster.
            val expireTime = TimeTool.formatTimestamp(TimeTool.currentTimeMillis() + 30 * 60 * 1000)

            // An empty name is skipped. Otherwise the name is centred horizontally with its middle
            // 135 px from the top, and transparent colours with zero padding mean only the text is
            // drawn.
            if(projectName.isNotEmpty()) {
                drawTextWithGradientBg(
                    canvas = canvas,
                    text = projectName,
                    textSize = 60f,
                    textColor = Color.parseColor("#FFF7ED"),
                    cornerRadius = 0f,
                    gradientStartColor = Color.TRANSPARENT,
                    gradientEndColor = Color.TRANSPARENT,
                    horizontalPadding = 0f,
                    verticalPadding = 0f,
                    positionX = targetBitmap.width / 2f,
                    positionY = 90f + 45f
                )
            }

            // The expiry line is always drawn, centred horizontally with its middle 30 px above
            // the vertical centre.
            drawTextWithGradientBg(
                canvas = canvas,
                text = "分享链接有效期至：$expireTime",
                textSize = 40f,
                textColor = Color.GRAY,
                cornerRadius = 0f,
                gradientStartColor = Color.TRANSPARENT,
                gradientEndColor = Color.TRANSPARENT,
                horizontalPadding = 0f,
                verticalPadding = 0f,
                positionX = targetBitmap.width / 2f,
                positionY = targetBitmap.height / 2f - 30f
            )


            // As in the other builders, onComp is reached only when every step above has
            // succeeded.
            withMain {
                onComp(targetBitmap)
            }
        }
    }

}
