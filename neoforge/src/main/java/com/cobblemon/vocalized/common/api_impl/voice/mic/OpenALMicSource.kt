/*
 * Captures microphone audio through OpenAL as mono 16-bit samples, on the named device or on the
 * default one when the name is blank. Each read takes only the samples already queued, up to half
 * the buffer size, and converts them to little-endian bytes. It then returns a fresh copy, so
 * frames never share storage. stop closes the device and zeroes the handle, which tryReadFrame
 * also checks.
 */
package com.cobblemon.vocalized.common.api_impl.voice.mic

import com.cobblemon.vocalized.api.voice.AudioFrame
import com.cobblemon.vocalized.api.voice.AudioSource
import com.cobblemon.vocalized.common.Vocalized
import com.cobblemon.vocalized.common.api_impl.voice.DefaultAudioFrame
import kotlin.math.max
import kotlin.math.min
import org.lwjgl.BufferUtils
import org.lwjgl.openal.AL10
import org.lwjgl.openal.ALC10
import org.lwjgl.openal.ALC11

class OpenALMicSource(
    private val sampleRate: Float,
    pBufferSize: Int,
    private val micDeviceName: String?
) : AudioSource {

    private val buffer: ByteArray = ByteArray(pBufferSize)
    private var device: Long = 0L
    private var running = false

    override fun start() {
        // A second start while capturing is ignored.
        if (running) return

        // This is the capture ring size in samples, at two bytes per sample and at least 256, so a
        // 4096-byte buffer gives 2048 samples.
        val samplesCapacity = max(256, buffer.size / 2)

        // Null lets OpenAL open its default capture device.
        val deviceNameArg: CharSequence? = micDeviceName?.takeIf { it.isNotBlank() }
        Vocalized.LOGGER.info(
            "[Voice] Opening microphone on device '{}'",
            if (micDeviceName.isNullOrBlank()) "Default" else micDeviceName
        )

        device = ALC11.alcCaptureOpenDevice(deviceNameArg, sampleRate.toInt(), AL10.AL_FORMAT_MONO16, samplesCapacity)
        if (device == 0L) {
            throw IllegalStateException("Failed to open OpenAL capture device")
        }

        ALC11.alcCaptureStart(device)
        running = true
    }

    override fun stop() {
        running = false
        val dev = device
        // There is nothing to release if capture was never started or is already stopped.
        if (dev == 0L) return

        try {
            ALC11.alcCaptureStop(dev)
        } catch (_: Throwable) {
        }

        try {
            ALC11.alcCaptureCloseDevice(dev)
        } catch (_: Throwable) {
        }

        device = 0L
    }

    override fun tryReadFrame(): AudioFrame? {
        val dev = device
        if (!running || dev == 0L) return null

        val available = ALC10.alcGetInteger(dev, ALC11.ALC_CAPTURE_SAMPLES)
        if (available <= 0) return null

        val maxSamplesToRead = buffer.size / 2
        // For example, with 5000 samples queued and a 4096-byte buffer, it reads 2048 samples and
        // leaves the rest for the next call.
        val toRead = min(available, maxSamplesToRead)

        // Read into a direct buffer
        val shortBuf = BufferUtils.createShortBuffer(toRead)
        ALC11.alcCaptureSamples(dev, shortBuf, toRead)
        // Convert shorts to little-endian bytes
        shortBuf.rewind()
        val bytesToReturn = toRead * 2
        // Sample -2 (0xFFFE) becomes the bytes 0xFE, 0xFF, with the low byte first.
        for (i in 0 until toRead) {
            val s = shortBuf.get(i).toInt()
            buffer[i * 2] = (s and 0xFF).toByte()
            buffer[i * 2 + 1] = ((s shr 8) and 0xFF).toByte()
        }

        return DefaultAudioFrame(
            buffer.copyOf(bytesToReturn),
            bytesToReturn,
            System.currentTimeMillis()
        )
    }

    override val isCapturing: Boolean get() = running

    override fun close() {
        stop()
    }
}
