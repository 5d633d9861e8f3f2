/*
 * Turns a speech event's lowercased, trimmed text into a value with the matcher. If a value is
 * found, it goes to onMatch and the event counts as consumed. Partial results are ignored unless
 * acceptPartial is set.
 */
package com.cobblemon.vocalized.common.api_impl.voice

import com.cobblemon.vocalized.api.voice.SpeechEvent
import com.cobblemon.vocalized.api.voice.VoiceAction
import java.util.Locale
import java.util.function.Consumer
import java.util.function.Function

class SubstringMatchAction<T>(
    private val matcher: Function<String, T?>,
    private val onMatch: Consumer<T>,
    private val acceptPartial: Boolean
) : VoiceAction {
    override fun handle(pEvent: SpeechEvent): Boolean {
        if (!acceptPartial && pEvent.type() == SpeechEvent.Type.PARTIAL) return false
        val text = pEvent.text().lowercase(Locale.ROOT).trim()
        if (text.isEmpty()) return false
        val value = matcher.apply(text) ?: return false
        onMatch.accept(value)
        return true
    }
}
