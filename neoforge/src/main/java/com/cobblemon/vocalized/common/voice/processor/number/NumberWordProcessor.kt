/*
 * Adapts NumberWordConverter as a SpeechTextProcessor that turns spelled-out numbers into digits;
 * its default priority of 10 runs it before processors keeping the default 0.
 */
package com.cobblemon.vocalized.common.voice.processor.number

import com.cobblemon.vocalized.common.voice.processor.SpeechTextProcessor

// NumberWordProcessor delegates to NumberWordConverter for all work.
class NumberWordProcessor @JvmOverloads constructor(private val priorityValue: Int = 10) : SpeechTextProcessor {
    override fun process(pInput: String?): String {
        // Null input becomes an empty string.
        return NumberWordConverter.convertNumberWordsToDigits(pInput)
    }

    override fun priority(): Int {
        return priorityValue
    }
}
