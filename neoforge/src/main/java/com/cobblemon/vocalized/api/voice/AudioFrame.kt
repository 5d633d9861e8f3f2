package com.cobblemon.vocalized.api.voice

/**
 * Representation of a raw audio frame that can be passed to a [SpeechEngine].
 */
interface AudioFrame {
    fun data(): ByteArray
    /**
     * Kept apart from data(), so the array may exceed this byte count.
     */
    fun length(): Int
    fun timestampMillis(): Long
}
