/*
 * Defines a closeable speech engine fed frame by frame, drained of events into a consumer, and
 * resettable per session.
 */
package com.cobblemon.vocalized.api.voice

import java.io.Closeable
import java.util.function.Consumer

/**
 * Abstraction for the ASR/keyword-spotting back-end.
 */
interface SpeechEngine : Closeable {
    @Throws(Exception::class)
    fun processFrame(pFrame: AudioFrame): Boolean
    @Throws(Exception::class)
    fun drainEvents(pSink: Consumer<SpeechEvent>)
    @Throws(Exception::class)
    fun resetSession()
}
