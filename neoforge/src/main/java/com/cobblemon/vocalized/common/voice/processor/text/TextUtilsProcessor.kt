/*
 * Adapts TextUtils.normalizeForMatch to the SpeechTextProcessor interface: null or blank input
 * becomes an empty string, and the priority is the constructor value, 0 by default.
 */
package com.cobblemon.vocalized.common.voice.processor.text

import com.cobblemon.vocalized.common.voice.processor.SpeechTextProcessor

/**
 * Text processor that uses TextUtils for normalization
 */
class TextUtilsProcessor(private val priorityValue: Int = 0) : SpeechTextProcessor {
    
    override fun process(pInput: String?): String {
        return TextUtils.normalizeForMatch(pInput)
    }
    
    override fun priority(): Int {
        return priorityValue
    }
}
