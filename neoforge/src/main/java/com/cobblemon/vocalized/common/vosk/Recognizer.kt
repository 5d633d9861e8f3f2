/*
 * Wraps a native Vosk recognizer pointer. The two-argument constructor creates it from a model and
 * a sample rate, acceptWaveForm feeds audio bytes, result and partialResult read Vosk's JSON back,
 * and close frees it.
 */
package com.cobblemon.vocalized.common.vosk

import com.sun.jna.PointerType
import java.io.IOException

class Recognizer : PointerType, AutoCloseable {
    constructor()
    constructor(pModel: Model, pSampleRate: Float) : super(LibVosk.vosk_recognizer_new(pModel, pSampleRate)) {
        // A null pointer from Vosk means creation failed; throwing here stops a recognizer from
        // existing without a native object.
        if (this.pointer == null) {
            throw IOException("Failed to create a recognizer")
        }
    }

    fun acceptWaveForm(pData: ByteArray, pLength: Int): Boolean {
        return LibVosk.vosk_recognizer_accept_waveform(this.pointer, pData, pLength)
    }

    val result: String
        get() = LibVosk.vosk_recognizer_result(this.pointer)

    val partialResult: String
        get() = LibVosk.vosk_recognizer_partial_result(this.pointer)

    fun reset() {
        LibVosk.vosk_recognizer_reset(this.pointer)
    }

    override fun close() {
        LibVosk.vosk_recognizer_free(this.pointer)
    }
}
