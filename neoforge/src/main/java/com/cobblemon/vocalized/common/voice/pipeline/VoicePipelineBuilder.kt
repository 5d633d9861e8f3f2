/*
 * Collects settings and text processors, then builds a VocalizedVoicePipeline around a
 * ProcessorRegistry made from them. Each setter stores one value and returns the builder for
 * chaining. Defaults are 16000 Hz, a 4096-byte mic buffer and the AUTO backend.
 */
package com.cobblemon.vocalized.common.voice.pipeline

import com.cobblemon.vocalized.api.MicBackend
import com.cobblemon.vocalized.common.api_impl.MicBackendImpl
import com.cobblemon.vocalized.common.voice.processor.ProcessorRegistry
import com.cobblemon.vocalized.common.voice.processor.SpeechTextProcessor
import com.cobblemon.vocalized.common.voice.processor.text.TextUtilsProcessor
import java.nio.file.Path

/**
 * Builder for a configurable [VocalizedVoicePipeline] with processor registration.
 */
class VoicePipelineBuilder(private val modelDirectory: Path) {
    private var sampleRateHz: Float = 16000f
    private var micBufferBytes: Int = 4096
    private var micBackend: MicBackend = MicBackendImpl.AUTO
    /**
     * Kept in insertion order and passed to the registry in that order. This list does not remove
     * duplicates.
     */
    private val processors: MutableList<SpeechTextProcessor> = mutableListOf()
    private var loadFromServiceLoader: Boolean = false

    fun sampleRateHz(pSampleRateHz: Float): VoicePipelineBuilder {
        this.sampleRateHz = pSampleRateHz
        return this
    }

    fun micBufferBytes(pBytes: Int): VoicePipelineBuilder {
        this.micBufferBytes = pBytes
        return this
    }

    fun micBackend(pBackend: MicBackend): VoicePipelineBuilder {
        this.micBackend = pBackend
        return this
    }

    fun addProcessor(pProcessor: SpeechTextProcessor): VoicePipelineBuilder {
        processors.add(pProcessor)
        return this
    }

    fun addProcessors(pList: List<SpeechTextProcessor>): VoicePipelineBuilder {
        processors.addAll(pList)
        return this
    }

    fun loadProcessorsFromServiceLoader(pLoad: Boolean): VoicePipelineBuilder {
        this.loadFromServiceLoader = pLoad
        return this
    }

    /**
     * Each call creates a fresh registry builder from the current settings.
     */
    fun build(): VocalizedVoicePipeline {
        val regBuilder = ProcessorRegistry.builder()
        regBuilder.addAll(processors)
        if (loadFromServiceLoader) {
            regBuilder.loadServiceProviders(true)
        }

        // Add the default text processing if no processors were registered and SPI loading is off.
        if (!processors.isEmpty() || loadFromServiceLoader) {
            // user provided; keep as-is
        } else {
            // The default TextUtilsProcessor is added only when no processors were given and
            // service loading is off. Once either is set, no default is added, even if service
            // loading finds nothing.
            regBuilder.add(TextUtilsProcessor())
        }

        return VocalizedVoicePipeline(modelDirectory, sampleRateHz, micBufferBytes, regBuilder.build(), micBackend)
    }
}
