package com.cobblemon.vocalized.api.voice

/**
 * High level abstraction for a voice command pipeline.
 */
interface VoicePipeline : AutoCloseable {
    fun startAsync(pThreadName: String)
    fun stopAsync()
    val isRunning: Boolean
    override fun close()
}
