package com.cobblemon.vocalized.api.voice

/**
 * Represents a transcription event emitted by a [SpeechEngine].
 */
interface SpeechEvent {
    fun type(): Type

    fun text(): String

    /**
     * Only two kinds exist, so a when over Type needs both branches.
     */
    enum class Type {
        PARTIAL,
        FINAL
    }
}
