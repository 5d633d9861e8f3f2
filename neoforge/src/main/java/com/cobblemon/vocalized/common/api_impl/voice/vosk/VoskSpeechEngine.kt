/*
 * Runs the Vosk recognizer over incoming audio frames and turns its JSON output into PARTIAL and
 * FINAL speech events. processFrame feeds samples and records whether the recognizer reported a
 * finished utterance. drainEvents then emits a changed partial and, if that flag is set, the final
 * text. The model comes from a shared cache, taken in init and released in close, so each engine
 * should be closed to pair every acquire with a release.
 */
package com.cobblemon.vocalized.common.api_impl.voice.vosk

import com.cobblemon.vocalized.api.voice.AudioFrame
import com.cobblemon.vocalized.api.voice.SpeechEngine
import com.cobblemon.vocalized.api.voice.SpeechEvent
import com.cobblemon.vocalized.common.Vocalized
import com.cobblemon.vocalized.common.api_impl.voice.DefaultSpeechEvent
import com.cobblemon.vocalized.common.vosk.Model
import com.cobblemon.vocalized.common.vosk.Recognizer
import com.cobblemon.vocalized.common.vosk.VoskModelCache
import com.cobblemon.vocalized.common.vosk.VoskResult
import java.io.IOException
import java.nio.file.Path
import java.util.function.Consumer

class VoskSpeechEngine (
    private val modelDir: Path,
    pSampleRate: Float
) : SpeechEngine {
    private val recognizer: Recognizer
    private var lastPartial = ""
    private var finalAvailable = false

    init {
        val model: Model = VoskModelCache.ensureModelLoaded(modelDir)
        recognizer = try {
            Recognizer(model, pSampleRate)
        } catch (e: IOException) {
            // The model is already acquired, so it is released before rethrowing. The
            // RuntimeException reaches LazyVoskSpeechEngine, which marks loading as failed.
            VoskModelCache.releaseModel(modelDir)
            throw RuntimeException(e)
        }
        Vocalized.LOGGER.info("[Voice] VoskSpeechEngine ready (recognizer created)")
    }

    override fun processFrame(pFrame: AudioFrame): Boolean {
        finalAvailable = recognizer.acceptWaveForm(pFrame.data(), pFrame.length())
        return finalAvailable
    }

    override fun drainEvents(pSink: Consumer<SpeechEvent>) {
        emitPartialIfChanged(pSink)

        if (!finalAvailable) {
            return
        }

        finalAvailable = false

        val finalJson = recognizer.result
        val finalResult = VoskResult.fromJson(finalJson)

        val finText = finalResult.toText()
        if (finText.isNotBlank()) {
            // Clearing lastPartial lets the next utterance's first partial be sent even if its
            // text matches the previous one.
            lastPartial = ""
            pSink.accept(DefaultSpeechEvent(SpeechEvent.Type.FINAL, finText))
        }
    }

    private fun emitPartialIfChanged(sink: Consumer<SpeechEvent>) {
        val json = recognizer.partialResult
        val result = VoskResult.fromJson(json)
        val partial = result.toText() ?: return

        val clean = partial.trim()
        if (clean.isEmpty()) return

        // Identical consecutive partials are dropped, so "hello" twice sends one event. Blank
        // partials return earlier and never replace lastPartial.
        if (clean != lastPartial) {
            lastPartial = clean
            sink.accept(DefaultSpeechEvent(SpeechEvent.Type.PARTIAL, clean))
        }
    }

    override fun resetSession() {
        recognizer.reset()
        lastPartial = ""
        finalAvailable = false
    }

    override fun close() {
        try {
            // Errors from closing the recognizer are ignored, but the finally block still releases
            // the cached model.
            recognizer.close()
        } catch (_: Throwable) {
        } finally {
            try {
                VoskModelCache.releaseModel(modelDir)
            } catch (t: Throwable) {
                Vocalized.LOGGER.error("[Voice] Error while releasing Vosk model:", t)
            }
        }
    }
}
