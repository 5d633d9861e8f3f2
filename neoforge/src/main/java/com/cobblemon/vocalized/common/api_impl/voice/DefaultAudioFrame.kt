/*
 * Wraps a byte array of captured audio, the count of valid bytes in it and a capture time. The
 * array may be longer than the length, so readers should use only the first length bytes.
 */
package com.cobblemon.vocalized.common.api_impl.voice

import com.cobblemon.vocalized.api.voice.AudioFrame

data class DefaultAudioFrame(
    private val _data: ByteArray,
    private val _length: Int,
    private val _timestampMillis: Long
) : AudioFrame {

    override fun data(): ByteArray = _data
    override fun length(): Int = _length
    override fun timestampMillis(): Long = _timestampMillis

    // Compares the array contents rather than the array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DefaultAudioFrame

        if (_length != other._length) return false
        if (_timestampMillis != other._timestampMillis) return false
        if (!_data.contentEquals(other._data)) return false

        return true
    }

    /**
     * Mixes the same three fields that equals compares, so frames with equal content get equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = _length
        result = 31 * result + _timestampMillis.hashCode()
        result = 31 * result + _data.contentHashCode()
        return result
    }
}
