/*
 * Builds voice pipelines from a microphone source, a Vosk speech engine and one substring-matching
 * action. createSubstringMatchPipeline first resolves the mic device name, then picks a mic
 * implementation from the backend, then wraps the caller's phrases in a matcher that runs
 * recognized text through the processor registry. The first matching phrase goes to the caller's
 * consumer. preloadModel can be called beforehand to load the model through the shared cache.
 */
package com.cobblemon.vocalized.common.voice.pipeline

import com.cobblemon.vocalized.api.MicBackend
import com.cobblemon.vocalized.api.voice.AudioSource
import com.cobblemon.vocalized.api.voice.SpeechEngine
import com.cobblemon.vocalized.api.voice.VoicePipeline
import com.cobblemon.vocalized.common.Vocalized
import com.cobblemon.vocalized.common.api_impl.MicBackendImpl
import com.cobblemon.vocalized.common.api_impl.voice.DefaultVoicePipeline
import com.cobblemon.vocalized.common.api_impl.voice.SubstringMatchAction
import com.cobblemon.vocalized.common.api_impl.voice.mic.JavaxSoundMicSource
import com.cobblemon.vocalized.common.api_impl.voice.mic.OpenALMicSource
import com.cobblemon.vocalized.common.api_impl.voice.vosk.LazyVoskSpeechEngine
import com.cobblemon.vocalized.common.client.VocalizedCommonClient
import com.cobblemon.vocalized.common.client.VocalizedVoice
import com.cobblemon.vocalized.common.client.integration.ClientVoiceChat
import com.cobblemon.vocalized.common.config.ConfigLoader
import com.cobblemon.vocalized.common.voice.processor.ProcessorRegistry
import com.cobblemon.vocalized.common.voice.processor.text.TextUtils
import com.cobblemon.vocalized.common.vosk.VoskModelCache
import java.nio.file.Path
import java.util.Locale
import java.util.function.Consumer
import java.util.function.Function

/**
 * Default Vocalized-based pipeline: mic → Vosk → processors → substring command list.
 */
class VocalizedVoicePipeline(
    private val modelDirectory: Path,
    private val sampleRateHz: Float,
    private val micBufferBytes: Int,
    private val processorRegistry: ProcessorRegistry,
    private val micBackend: MicBackend = MicBackendImpl.AUTO,
) {
    /**
     * A non-blank Vocalized override wins. Otherwise the voice chat client's microphone setting is
     * used when that option is enabled, and null is returned when neither applies.
     */
    private fun detectConfiguredMicName(): String? {
        // Vocalized override (can be left blank to follow the simple voice chat client option).
        val override = VocalizedVoice.micDeviceOverride
        if (!override.isNullOrBlank()) return override

        if (VocalizedCommonClient.useSimpleVoiceChatMicConfig()) {
            return ClientVoiceChat.clientApi.getClientConfig().getValue("microphone")
        }

        return null
    }

    private fun createMicSource(pMicName: String?): AudioSource {
        // A MicBackendImpl is used directly. Any other MicBackend is matched by key against the
        // built-in entries, and an unknown key falls back to AUTO.
        val impl = (micBackend as? MicBackendImpl)
            ?: MicBackendImpl.entries.firstOrNull { it.key == micBackend.key }
            ?: MicBackendImpl.AUTO
        return when (impl) {
            MicBackendImpl.OPENAL -> OpenALMicSource(sampleRateHz, micBufferBytes, pMicName)
            MicBackendImpl.JAVAX -> JavaxSoundMicSource(sampleRateHz, micBufferBytes, pMicName)
            // Any Throwable from the OpenAL constructor, errors included, switches to JavaxSound.
            // The warning is logged only in debug mode.
            MicBackendImpl.AUTO -> try {
                OpenALMicSource(sampleRateHz, micBufferBytes, pMicName)
            } catch (pThrowable: Throwable) {
                if (ConfigLoader.clientConfig.debug) {
                    Vocalized.LOGGER.warn("[Voice] OpenAL mic failed, falling back to JavaxSound: {}", pThrowable.toString())
                }
                JavaxSoundMicSource(sampleRateHz, micBufferBytes, pMicName)
            }
        }
    }

    fun createSubstringMatchPipeline(
        pPhrases: List<String>,
        pOnMatch: Consumer<String>,
        pStopAfterMatch: Boolean,
    ): VoicePipeline {
        val micName = detectConfiguredMicName()
        val source = createMicSource(micName)
        val recognizer = LazyVoskSpeechEngine(modelDirectory, sampleRateHz)

        // Blank entries are dropped and the rest are trimmed. Sorting longest first lets a longer
        // phrase win over a shorter one inside it: for the text "use thunderbolt" with the phrases
        // "thunder" and "thunderbolt", "thunderbolt" is checked first and returned.
        val orderedPhrases = pPhrases
            .filter { !it.isNullOrBlank() }
            .map { it.trim() }
            .sortedByDescending { it.length }

        // Returns the caller's phrase (trimmed, original case) or null when nothing matches. A
        // null input is treated as empty.
        val matcher = Function<String, String?> { normalizedText ->
            val raw = normalizedText ?: ""
            // Run processors (may include TextUtilsProcessor) over recognized text.
            val processed = processorRegistry.applyAll(raw)
            // Lowercase for matching in case pipeline didn't
            val text = processed.lowercase(Locale.ROOT)
            // Whitespace-joined form for matching phrases split differently.
            val textJoined = TextUtils.joinTokens(text)
            if (ConfigLoader.clientConfig.debug) {
                Vocalized.LOGGER.info("[Voice] \n raw=`{}` \n processed=`{}` \n joined=`{}`", raw, text, textJoined)
            }
            // Each phrase gets three tests in order: normalized substring, joined-form substring,
            // then a token majority check at 0.6. The first phrase that passes any test wins, and
            // phrase normalization is recomputed on every call.
            for (phrase in orderedPhrases) {
                val phraseRaw = phrase.lowercase(Locale.ROOT)
                val phraseNorm = TextUtils.normalizeForMatch(phraseRaw)
                val phraseJoined = TextUtils.joinTokens(phraseNorm)
                if (phraseNorm.isNotBlank() && text.contains(phraseNorm)) return@Function phrase
                if (phraseJoined.isNotBlank() && textJoined.contains(phraseJoined)) return@Function phrase
                if (phraseNorm.isNotBlank() && TextUtils.tokensMajorityMatch(text, phraseNorm, 0.6)) return@Function phrase
            }

            null
        }

        val command = SubstringMatchAction(matcher, pOnMatch, pStopAfterMatch)
        return DefaultVoicePipeline(source, recognizer, listOf(command))
    }

    /**
     * An Exception is logged and swallowed, so the caller can't tell from this call whether
     * loading succeeded.
     */
    fun preloadModel() {
        try {
            VoskModelCache.ensureModelLoaded(modelDirectory)
        } catch (pException: Exception) {
            Vocalized.LOGGER.error("[Voice] Failed to preload Vosk model:", pException)
        }
    }
}
