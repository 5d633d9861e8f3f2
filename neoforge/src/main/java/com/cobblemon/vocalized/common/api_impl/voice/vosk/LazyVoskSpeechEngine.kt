/*
 * Defers building the Vosk-backed engine until first use, so the model loads on the first frame,
 * drain or reset rather than at construction. Every SpeechEngine call goes through ensureDelegate,
 * and while no engine exists they do nothing, with processFrame reporting false.
 */
package com.cobblemon.vocalized.common.api_impl.voice.vosk

import com.cobblemon.vocalized.api.voice.AudioFrame
import com.cobblemon.vocalized.api.voice.SpeechEngine
import com.cobblemon.vocalized.api.voice.SpeechEvent
import com.cobblemon.vocalized.common.Vocalized
import java.nio.file.Path
import java.util.function.Consumer

class LazyVoskSpeechEngine(
    private val modelDir: Path,
    private val sampleRate: Float
) : SpeechEngine {

    private val lock = Any()

    private var delegate: VoskSpeechEngine? = null
    /**
     * Once set, no further load is tried, so a missing model is logged once instead of on every
     * frame.
     */
    private var failed = false

    private fun ensureDelegate(): VoskSpeechEngine? {
        if (delegate != null || failed) return delegate

        synchronized(lock) {
            // Checked again under the lock because another thread may have finished loading
            // between the first check and taking the lock.
            if (delegate != null || failed) return delegate
            try {
                delegate = VoskSpeechEngine(modelDir, sampleRate)
            } catch (t: Throwable) {
                failed = true
                Vocalized.LOGGER.error("[Voice] Failed to load Vosk model at {}:", modelDir, t)
            }
            return delegate
        }
    }

    override fun processFrame(pFrame: AudioFrame): Boolean {
        val engine = ensureDelegate() ?: return false
        return engine.processFrame(pFrame)
    }

    override fun drainEvents(pSink: Consumer<SpeechEvent>) {
        val engine = ensureDelegate() ?: return
        engine.drainEvents(pSink)
    }

    override fun resetSession() {
        val engine = ensureDelegate() ?: return
        engine.resetSession()
    }

    override fun close() {
        val engine: VoskSpeechEngine?
        synchronized(lock) {
            engine = delegate
            delegate = null
        }

        if (engine == null) return

        try {
            engine.close()
        } catch (t: Throwable) {
            Vocalized.LOGGER.error("[Voice] Error while closing Vosk engine:", t)
        }
    }
}
