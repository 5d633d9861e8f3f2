/*
 * Exposes client microphone settings, speech model load state, and lookup of voice controllers and
 * their registry.
 */
package com.cobblemon.vocalized.api.client

import com.cobblemon.vocalized.api.MicBackend
import com.cobblemon.vocalized.api.voice.VoiceController
import com.cobblemon.vocalized.api.voice.VoiceRegistry

/**
 * Vocalized specific client side API.
 */
interface VocalizedClientApi {
    var sampleRateHz: Float
    var micBufferBytes: Int
    var micBackend: MicBackend
    val isModelLoaded: Boolean

    /**
     * Nullable, so callers must handle the case where no controller is active.
     */
    val activeController: VoiceController?
    fun getControllerById(pId: String): VoiceController?
    fun getVoiceRegistry(): VoiceRegistry
}
