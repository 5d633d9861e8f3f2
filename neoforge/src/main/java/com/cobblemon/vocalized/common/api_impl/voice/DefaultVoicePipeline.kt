/*
 * Runs speech recognition on its own daemon thread: each loop reads a frame from the source, feeds
 * it to the recognizer and offers every drained event to the actions in list order. The running
 * flag blocks a second start and ends the loop. Whenever the loop ends, the source and recognizer
 * are stopped and closed.
 */
package com.cobblemon.vocalized.common.api_impl.voice

import com.cobblemon.vocalized.api.voice.AudioSource
import com.cobblemon.vocalized.api.voice.SpeechEngine
import com.cobblemon.vocalized.api.voice.VoiceAction
import com.cobblemon.vocalized.api.voice.VoicePipeline
import com.cobblemon.vocalized.common.Vocalized
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Consumer

class DefaultVoicePipeline(
    private val source: AudioSource,
    private val recognizer: SpeechEngine,
    private val commands: List<VoiceAction>,
) : VoicePipeline {

    private val running = AtomicBoolean(false)
    private var thread: Thread? = null

    override fun startAsync(pThreadName: String) {
        // Only the caller that flips the flag from false to true starts a thread.
        if (!running.compareAndSet(false, true)) return

        val t = Thread(this::runLoop, pThreadName)
        t.isDaemon = true
        this.thread = t
        t.start()
    }

    override fun stopAsync() {
        running.set(false)
        thread?.interrupt()
    }

    override val isRunning: Boolean
        get() = running.get()

    override fun close() {
        stopAsync()
    }

    private fun runLoop() {
        try {
            source.start()

            while (running.get() && !Thread.currentThread().isInterrupted) {
                // No audio is ready, so it sleeps 5 ms instead of spinning and then polls again.
                val frame = source.tryReadFrame() ?: run {
                    sleepQuietly(5)
                    continue
                }
                recognizer.processFrame(frame)

                recognizer.drainEvents(Consumer { event ->
                    for (cmd in commands) {
                        val consumed = cmd.handle(event)
                        if (consumed) {
                            // stop the pipeline after one successful command
                            stopAsync()
                            // Skips later actions for this event only; the while loop exits after
                            // this drain because running is now false.
                            break
                        }
                    }
                })
            }
        } catch (exc: Exception) {
            Vocalized.LOGGER.error("[Voice] Pipeline failed | error={}", exc.toString())
            throw RuntimeException("Voice session failed", exc)
        } finally {
            // Also reset on failure, so isRunning reports false afterwards.
            running.set(false)

            // Each release is guarded on its own, so one failure does not skip the rest.
            try { source.stop() } catch (_: Exception) {}
            try { recognizer.close() } catch (_: Exception) {}
            try { source.close() } catch (_: Exception) {}
        }
    }

    private fun sleepQuietly(millis: Long) {
        try {
            Thread.sleep(millis)
        } catch (_: InterruptedException) {
            // Restores the interrupt flag so the loop condition sees it.
            Thread.currentThread().interrupt()
        }
    }
}
