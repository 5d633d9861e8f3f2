package com.cobblemon.vocalized.common.voice.processor

/**
 * Pre-TTS text transformation hook.
 *
 * Implementations are run by [com.cobblemon.vocalized.common.voice.processor.ProcessorRegistry]
 * in descending [priority] order (higher first).
 */
fun interface SpeechTextProcessor {
    /**
     * Transforms input text.
     *
     * @param pInput raw text before TTS synthesis.
     * @return transformed text for downstream processors and synthesis.
     */
    fun process(pInput: String?): String
    /** Execution priority. Higher values run earlier. */
    fun priority(): Int {
        return 0
    }
}
