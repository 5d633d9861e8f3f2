package com.cobblemon.vocalized.common.voice.processor

import java.util.ServiceLoader

/**
 * Registry that owns and executes ordered speech-text processors.
 *
 * Processors can be provided directly (builder) or discovered through SPI.
 */
class ProcessorRegistry private constructor(private val processors: List<SpeechTextProcessor>) {

    /** Applies every registered processor in descending priority order. */
    fun applyAll(pInput: String?): String {
        // Null becomes empty text, so processors never see null and an empty pipeline returns
        // empty text.
        var cur = pInput ?: ""
        for (p in processors) {
            cur = p.process(cur)
        }
        return cur
    }

    /** Returns the effective processor pipeline in execution order. */
    fun list(): List<SpeechTextProcessor> = processors

    /** Fluent builder for assembling a processor registry from known implementations and/or SPI discovery. */
    class Builder {
        private val processors: MutableList<SpeechTextProcessor> = ArrayList()
        private var loadFromServiceLoader: Boolean = false

        /** Adds one processor instance; null is ignored. */
        fun add(pProcessor: SpeechTextProcessor?): Builder {
            if (pProcessor != null) {
                processors.add(pProcessor)
            }
            return this
        }

        /** Adds a batch of processor instances; null is ignored. */
        fun addAll(pList: List<SpeechTextProcessor>?): Builder {
            if (pList != null) {
                processors.addAll(pList)
            }
            return this
        }

        /** Enables or disables Java ServiceLoader discovery during [build]. */
        fun loadServiceProviders(pLoad: Boolean): Builder {
            this.loadFromServiceLoader = pLoad
            return this
        }

        /** Builds a new [ProcessorRegistry] sorted by descending priority. */
        fun build(): ProcessorRegistry {
            if (loadFromServiceLoader) {
                val loader = ServiceLoader.load(SpeechTextProcessor::class.java)
                // Discovered providers are appended to the builder's own list, so each further
                // build call adds another set.
                for (p in loader) processors.add(p)
            }
            // The sort is stable: equal priorities keep insertion order, with added processors
            // ahead of discovered ones. Priorities 10, 5, 10 run as first 10, second 10, then 5.
            val sorted = processors.sortedByDescending { it.priority() }
            // The sorted copy keeps later builder changes out of this registry.
            return ProcessorRegistry(sorted)
        }
    }

    companion object {
        /** Creates a new [Builder] for processor registry assembly. */
        @JvmStatic
        fun builder(): Builder {
            return Builder()
        }
    }
}
