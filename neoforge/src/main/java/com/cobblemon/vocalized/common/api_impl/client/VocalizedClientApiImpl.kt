/*
 * Exposes client voice settings and controller lookups through a single lazily created object. The
 * microphone properties read and write straight through to VocalizedVoice, so a value set here is
 * the same value VocalizedVoice holds. Controller queries are delegated to the shared
 * VoiceRegistryImpl.
 */
package com.cobblemon.vocalized.common.api_impl.client

import com.cobblemon.vocalized.api.MicBackend
import com.cobblemon.vocalized.api.client.VocalizedClientApi
import com.cobblemon.vocalized.api.voice.VoiceController
import com.cobblemon.vocalized.api.voice.VoiceRegistry
import com.cobblemon.vocalized.common.api_impl.VoiceRegistryImpl
import com.cobblemon.vocalized.common.client.VocalizedVoice
import kotlin.jvm.JvmStatic

class VocalizedClientApiImpl private constructor(): VocalizedClientApi {

    companion object {
        private var instance: VocalizedClientApiImpl? = null

        @JvmStatic
        fun getInstance(): VocalizedClientApiImpl {
            if (instance == null) {
                instance = VocalizedClientApiImpl()
            }
            return instance!!
        }
    }

    // Mic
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

    // Model
    override val isModelLoaded: Boolean get() =
        try {
            // Model state is probed by calling pipeline(): a normal return gives true, and any
            // Throwable gives false.
            VocalizedVoice.pipeline()
            true
        } catch (_: Throwable) {
            false
        }
    // Controllers
    override val activeController: VoiceController? get() =
        VoiceRegistryImpl.findFirst { it.isRunning }
    override fun getControllerById(pId: String): VoiceController? =
        VoiceRegistryImpl.getById(pId)

    // Registry
    override fun getVoiceRegistry(): VoiceRegistry = VoiceRegistryImpl
}
