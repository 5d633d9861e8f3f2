/*
 * Carries a speech event's type and text, turning null text into an empty string so text() never
 * returns null.
 */
package com.cobblemon.vocalized.common.api_impl.voice

import com.cobblemon.vocalized.api.voice.SpeechEvent

class DefaultSpeechEvent(
    private val backingType: SpeechEvent.Type,
    text: String?
) : SpeechEvent {

    private val backingText: String = text ?: ""

    override fun type(): SpeechEvent.Type {
        return backingType
    }

    override fun text(): String {
        return backingText
    }
}
