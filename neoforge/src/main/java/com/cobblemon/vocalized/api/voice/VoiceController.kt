package com.cobblemon.vocalized.api.voice

import java.time.LocalDate
import java.time.ZoneId
import java.util.function.Supplier

/**
 * Base class representing the lifecycle of a voice command pipeline.
 *
 *
 * Concrete controllers decide when the pipeline should be active and provide
 * the concrete [VoicePipeline] instance that implements the actual speech
 * recognition and action dispatching.
 */
abstract class VoiceController(private val pipelineSupplier: Supplier<out VoicePipeline?>) {
    /**
     * Set by tick() only once a pipeline was built and started. Cleared by stop().
     */
    private var activePipeline: VoicePipeline? = null

    /**
     * @return true when the controller should have its pipeline running.
     */
    protected abstract val isActive: Boolean

    open fun getId(): String {
        return this.javaClass.simpleName
    }


    /**
     * Runs on each registry tick. When inactive, it stops any pipeline. When active and already
     * running, it does nothing. Otherwise it builds and starts a pipeline; a null build is retried
     * on the next tick.
     */
    fun tick() {
        if (!this.isActive) {
            this.stop()
            return
        }

        // A pipeline that stopped on its own counts as not running, so it gets rebuilt on the next
        // active tick.
        if (this.isRunning) {
            return
        }

        // On April Fools the special pipeline is preferred, falling back to the regular one
        val created = if (this.shouldApplyAprilFools()) {
            this.buildAprilFoolsPipeline() ?: this.buildPipeline()
        } else {
            this.buildPipeline()
        }
        val pipeline = created ?: return
        this.activePipeline = pipeline
        pipeline.startAsync(this.threadName())
    }

    fun stop() {
        if (this.activePipeline != null) {
            this.activePipeline!!.stopAsync()
        }
        // Cleared even when nothing was running, so stop() is cheap to call on every inactive
        // tick.
        this.activePipeline = null
    }

    val isRunning: Boolean
        /**
         * @return true if the pipeline is currently active.
         */
        get() = this.activePipeline != null && this.activePipeline!!.isRunning

    protected open fun buildPipeline(): VoicePipeline? {
        return this.pipelineSupplier.get()
    }

    protected open fun threadName(): String {
        return "VoicePipeline"
    }

    /**
     * @return the phrase bindings recognised by this controller (if provided by implementation).
     */
    open fun getPhrases(): List<String>? {
        return null
    }

    /**
     * Compares only month and day, by default in the system zone, so it matches 1 April of any
     * year.
     */
    protected open fun isAprilFools(pZone: ZoneId = ZoneId.systemDefault()): Boolean {
        val today: LocalDate = LocalDate.now(pZone)
        return today.monthValue == 4 && today.dayOfMonth == 1
    }

    protected open fun shouldApplyAprilFools(): Boolean {
        return this.isAprilFools()
    }

    protected open fun buildAprilFoolsPipeline(): VoicePipeline? {
        return null
    }
}
