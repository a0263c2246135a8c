/*
 * Lets a caller look at bytes already buffered in a ByteReadChannel before consuming them.
 * awaitAtLeast suspends until enough bytes arrive, request returns a view of them, and consumed
 * discards bytes once handled.
 */
package io.ktor.utils.io

import io.ktor.utils.io.core.discard
import io.ktor.utils.io.core.preview
import io.ktor.utils.io.core.remaining
import kotlinx.io.readByteArray
import java.nio.ByteBuffer

class LookAheadSuspendSession internal constructor(private val channel: ByteReadChannel) {

    suspend fun awaitAtLeast(min: Int): Boolean {
        // Fast path: no suspension when the buffer already holds min bytes.
        if (channel.readBuffer.remaining >= min) return true
        channel.awaitContent(min)
        // Checked again after waiting, so false means fewer than min bytes are still buffered.
        return channel.readBuffer.remaining >= min
    }

    fun consumed(count: Int) {
        channel.readBuffer.discard(count.toLong())
    }

    fun request(skip: Int, atLeast: Int): ByteBuffer? {
        // skip and atLeast add up: with skip 4 and atLeast 2, at least 6 buffered bytes are
        // needed, otherwise null.
        if (channel.readBuffer.remaining < atLeast + skip) return null

        // The wrapped array holds every remaining buffered byte, not only atLeast of them.
        val buffer = channel.readBuffer.preview { ByteBuffer.wrap(it.readByteArray()) }
        if (skip > 0) buffer.position(buffer.position() + skip)
        return buffer
    }
}
