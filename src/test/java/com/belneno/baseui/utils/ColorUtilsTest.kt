/*
 * Fixes the colour helpers with exact values: blending, darkening, lightening, hex formatting and
 * string parsing with a fallback.
 */
package com.belneno.baseui.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ColorUtilsTest {
    @Test
    fun blendMixesEveryChannelAndAlphaByRatio() {
        // The ratio weights the second colour, so 0.25 of white over black gives 0.25 per channel.
        // Alpha blends the same way, and a ratio above 1 throws.
        assertEquals(Color(0.25f, 0.25f, 0.25f), Color.Black.blendColors(Color.White, 0.25f))
        assertEquals(Color(1f, 0f, 0f, 0.5f), blendColors(Color.Red, Color.Red.copy(alpha = 0f), 0.5f))
        assertThrows(IllegalArgumentException::class.java) { Color.Black.blendColors(Color.White, 1.5f) }
    }

    @Test
    fun darkenAndLightenScaleChannelsClampedKeepingAlphaInSrgb() {
        val c = Color(0.8f, 0.4f, 0.2f, 0.5f)
        // darken multiplies each channel by 1 minus the amount, so 0.8 becomes 0.4; an amount of 3
        // zeroes every channel. Alpha is kept.
        assertEquals(Color(0.4f, 0.2f, 0.1f, 0.5f), c.darken(0.5f))
        assertEquals(Color(0f, 0f, 0f, 0.5f), c.darken(3f))
        // lighten multiplies by 1 plus the amount, clamped at 1. An amount of 9 acts like 1,
        // doubling 0.4 to 0.8.
        assertEquals(Color(1f, 0.6f, 0.3f, 0.5f), c.lighten(0.5f))
        assertEquals(Color(1f, 0.8f, 0.4f, 0.5f), c.lighten(9f))
        // The result is in sRGB whatever the input space.
        assertEquals(ColorSpaces.Srgb, Color(1f, 0f, 0f, colorSpace = ColorSpaces.DisplayP3).darken(0f).colorSpace)
    }

    @Test
    fun hexStringsDropOrAppendAlphaAndKeepLeadingZeros() {
        // hexString drops alpha. getHexString appends it as a last pair, omits it when opaque, and
        // keeps leading zeros.
        assertEquals("#0000FF", Color(0x800000FF).hexString)
        assertEquals("#0000FF80", Color(0x800000FF).getHexString())
        assertEquals("#0A0B0C", Color(0xFF0A0B0C).getHexString())
    }

    @Test
    fun stringsParseAsNamesOrHexElseTheDefault() {
        listOf("red", "#F00", "#FF0000", "0xFF0000", "ffff0000").forEach { assertEquals(it, Color.Red, it.toColor()) }
        assertEquals(128 / 255f, "80ff0000".toColor().alpha, 1e-3f)
        // Anything other than a lower-case name, #RGB, #RRGGBB, 0x or bare AARRGGBB returns the
        // given default.
        listOf("Red", "#12345", "#ggg", "").forEach { assertEquals(it, Color.Cyan, it.toColor(Color.Cyan)) }
    }
}
