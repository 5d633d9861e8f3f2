package com.cobblemon.vocalized.api.voice

import java.io.Closeable

/**
 * Abstraction over the underlying microphone/audio capture implementation.
 */
interface AudioSource : Closeable {
    @Throws(Exception::class)
    fun start()
    @Throws(Exception::class)
    fun stop()
    /**
     * The frame is nullable, so callers must check for null before using it.
     */
    @Throws(Exception::class)
    fun tryReadFrame(): AudioFrame?
    val isCapturing: Boolean
}
