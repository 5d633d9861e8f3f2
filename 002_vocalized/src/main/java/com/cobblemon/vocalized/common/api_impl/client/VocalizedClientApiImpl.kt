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
    override fun getSampleRateHz(): Float = VocalizedVoice.sampleRateHz

    override fun setSampleRateHz(pSampleRateHz: Float) {
        VocalizedVoice.sampleRateHz = pSampleRateHz
    }

    override fun getMicBufferBytes(): Int = VocalizedVoice.micBufferBytes

    override fun setMicBufferBytes(pBytes: Int) {
        VocalizedVoice.micBufferBytes = pBytes
    }

    override fun getMicBackend(): MicBackend = VocalizedVoice.micBackend

    override fun setMicBackend(pBackend: MicBackend) {
        VocalizedVoice.micBackend = pBackend
    }

    // Model
    override fun isModelLoaded(): Boolean =
        try {
            VocalizedVoice.pipeline()
            true
        } catch (_: Throwable) {
            false
        }
    // Controllers
    override fun getActiveController(): VoiceController? =
        VoiceRegistryImpl.findFirst { it.isRunning }
    override fun getControllerById(pId: String): VoiceController? =
        VoiceRegistryImpl.getById(pId)

    // Registry
    override fun getVoiceRegistry(): VoiceRegistry = VoiceRegistryImpl
}
