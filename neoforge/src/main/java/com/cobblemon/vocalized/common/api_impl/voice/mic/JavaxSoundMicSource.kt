/*
 * Captures microphone audio through Java Sound as mono 16-bit signed little-endian PCM at the
 * given sample rate. start opens and starts a line on the chosen device and records it only on
 * success, and stop releases it. tryReadFrame reads up to one buffer of bytes from the line, which
 * blocks until that many bytes arrive or the line stops. The device name is resolved once, at
 * construction.
 */
package com.cobblemon.vocalized.common.api_impl.voice.mic

import com.cobblemon.vocalized.api.voice.AudioFrame
import com.cobblemon.vocalized.api.voice.AudioSource
import com.cobblemon.vocalized.common.Vocalized
import com.cobblemon.vocalized.common.api_impl.voice.DefaultAudioFrame
import com.cobblemon.vocalized.common.config.ConfigLoader
import java.util.Locale
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.DataLine
import javax.sound.sampled.LineUnavailableException
import javax.sound.sampled.TargetDataLine

class JavaxSoundMicSource(
    private val sampleRate: Float,
    pBufferSize: Int,
    pMicDeviceName: String?
) : AudioSource {

    /**
     * Reused by every read, so each frame's array is overwritten by the next one.
     */
    private val buffer: ByteArray = ByteArray(pBufferSize)
    private val micDeviceName: String?
    private var line: TargetDataLine? = null
    private var running = false

    /**
     * A blank constructor name falls back to the configured device. Any error while reading the
     * config is ignored, which leaves the constructor value, and that value is then trimmed.
     */
    init {
        var resolved = pMicDeviceName
        if (resolved.isNullOrBlank()) {
            try {
                val cfgDevice = ConfigLoader.clientConfig.micDevice
                if (!cfgDevice.isBlank()) resolved = cfgDevice
            } catch (_: Throwable) {
            }
        }
        this.micDeviceName = resolved?.trim()
    }

    override fun start() {
        // Frames are two bytes, one 16-bit mono sample, little-endian. The frame rate equals the
        // sample rate, so 16000 Hz yields 32000 bytes per second.
        val format = AudioFormat(
            AudioFormat.Encoding.PCM_SIGNED,
            sampleRate,
            16,
            1,
            2,
            sampleRate,
            false
        )

        var opened: TargetDataLine? = null
        try {
            opened = openTargetDataLine(format, micDeviceName)
            opened.start()
            Vocalized.LOGGER.info(
                "[Voice] Opening microphone on device '{}'",
                if (micDeviceName.isNullOrBlank()) "Default" else micDeviceName
            )
            // Success: publish state
            line = opened
            running = true
        } catch (pThrowable: Throwable) {
            // Best-effort cleanup if we opened but failed later
            if (opened != null) {
                try {
                    if (opened.isRunning) opened.stop()
                    if (opened.isOpen) opened.close()
                } catch (_: Throwable) {
                }
            }
            // line and running stay unset, so tryReadFrame keeps returning null.
            throw pThrowable
        }
    }

    override fun stop() {
        running = false
        val l = line
        // Cleared first so tryReadFrame returns null from here on.
        line = null

        if (l == null) return
        if (l.isRunning) l.stop()
        if (l.isOpen) l.close()
    }

    override fun tryReadFrame(): AudioFrame? {
        val l = line
        if (!running || l == null) return null

        val n = l.read(buffer, 0, buffer.size)
        if (n <= 0) return null

        // Length n marks the valid prefix of the whole buffer. For example, a 4096-byte buffer
        // with 3200 bytes read gives a frame of length 3200.
        return DefaultAudioFrame(
            buffer,
            n,
            System.currentTimeMillis()
        )
    }

    override val isCapturing: Boolean get() = running

    override fun close() {
        stop()
    }

    companion object
    {
        /**
         * Opens a TargetDataLine matching pFormat, optionally on a device matching pMicDeviceName.
         * If pMicDeviceName is blank or "Default", uses the default mixer/line.
         */
        @Throws(LineUnavailableException::class)
        fun openTargetDataLine(pFormat: AudioFormat, pMicDeviceName: String?): TargetDataLine {
            val info = DataLine.Info(TargetDataLine::class.java, pFormat)

            if (pMicDeviceName.isNullOrBlank() || "Default".equals(pMicDeviceName, ignoreCase = true)) {
                if (!AudioSystem.isLineSupported(info)) {
                    throw IllegalStateException("Required microphone format not supported")
                }
                val line = AudioSystem.getLine(info) as TargetDataLine
                line.open(pFormat)
                return line
            }

            // Matching is a case-insensitive substring test on the trimmed name, so 'usb' selects
            // the first listed mixer whose name contains 'USB'. Mixers that lack the format are
            // skipped.
            val search = pMicDeviceName.trim().lowercase(Locale.ROOT)
            for (mInfo in AudioSystem.getMixerInfo()) {
                val name = mInfo.name ?: continue
                val lower = name.lowercase(Locale.ROOT)
                if (name.equals(pMicDeviceName, ignoreCase = true) || lower.contains(search)) {
                    val mixer = AudioSystem.getMixer(mInfo)
                    if (!mixer.isLineSupported(info)) {
                        continue
                    }
                    val line = mixer.getLine(info) as TargetDataLine
                    line.open(pFormat)
                    return line
                }
            }

            // No listed mixer both matched and supported the format, so the default line is used.
            if (!AudioSystem.isLineSupported(info)) {
                throw IllegalStateException("Required microphone format not supported")
            }
            val line = AudioSystem.getLine(info) as TargetDataLine
            line.open(pFormat)
            return line
        }
    }
}
