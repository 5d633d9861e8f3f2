package com.cobblemon.vocalized.common.voice.processor

/**
 * Transformation hook for the text recognised from speech, before it is matched.
 *
 * Implementations are run by [com.cobblemon.vocalized.common.voice.processor.ProcessorRegistry]
 * in descending [priority] order (higher first).
 */
fun interface SpeechTextProcessor {
    /**
     * Transforms input text.
     *
     * @param pInput the recognised text.
     * @return transformed text for downstream processors and matching.
     */
    fun process(pInput: String?): String
    /** Execution priority. Higher values run earlier. */
    fun priority(): Int {
        // Default 0. Return a higher value to run before default processors; equal priorities have
        // no order defined here.
        return 0
    }
}
