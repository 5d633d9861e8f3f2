/*
 * Exposes the client voice API as a lazily created singleton that keeps no state of its own. The
 * three settings read and write straight through to VocalizedVoice, where every write rebuilds the
 * pipeline. Controller lookups go to VoiceRegistryImpl, which is also the registry handed back.
 * Whether the model is loaded depends only on whether VocalizedVoice.pipeline() returns without
 * throwing.
 */
package com.cobblemon.vocalized.common.api_impl.client

import com.cobblemon.vocalized.api.MicBackend
import com.cobblemon.vocalized.api.client.VocalizedClientApi
import com.cobblemon.vocalized.api.voice.VoiceController
import com.cobblemon.vocalized.api.voice.VoiceRegistry
import com.cobblemon.vocalized.common.api_impl.VoiceRegistryImpl
import com.cobblemon.vocalized.common.client.VocalizedVoice

class VocalizedClientApiImpl private constructor() : VocalizedClientApi {

    companion object {
        private var instance: VocalizedClientApiImpl? = null

        @JvmStatic
        fun getInstance(): VocalizedClientApiImpl {
            // Created on the first request; every later call returns that same instance.
            if (instance == null) {
                instance = VocalizedClientApiImpl()
            }
            return instance!!
        }
    }

    override var sampleRateHz: Float
        get() = VocalizedVoice.sampleRateHz
        set(pSampleRateHz) {
            VocalizedVoice.sampleRateHz = pSampleRateHz
        }

    override var micBufferBytes: Int
        get() = VocalizedVoice.micBufferBytes
        set(pBytes) {
            VocalizedVoice.micBufferBytes = pBytes
        }

    override var micBackend: MicBackend
        get() = VocalizedVoice.micBackend
        set(pBackend) {
            VocalizedVoice.micBackend = pBackend
        }


    override val isModelLoaded: Boolean get() {
        // True only while VocalizedVoice holds a pipeline, because pipeline() throws before a
        // successful init and after cleanup.
        return runCatching { VocalizedVoice.pipeline() }.isSuccess
    }

    /**
     * Returns the controller that findFirst yields with isRunning true, or null when none is
     * running.
     */
    override val activeController: VoiceController? get() =
        VoiceRegistryImpl.findFirst { it.isRunning }

    override fun getControllerById(pId: String): VoiceController? =
        VoiceRegistryImpl.getById(pId)


    override fun getVoiceRegistry(): VoiceRegistry = VoiceRegistryImpl

}
