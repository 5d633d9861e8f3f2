package com.cobblemon.vocalized.api.voice

/**
 * Converts a [SpeechEvent] into game behaviour.
 */
interface VoiceAction {
    @Throws(Exception::class)
    fun handle(pEvent: SpeechEvent): Boolean
}
