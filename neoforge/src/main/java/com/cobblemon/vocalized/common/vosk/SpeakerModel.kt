/*
 * Wraps a native Vosk speaker model handle opened from a path. A null handle raises IOException,
 * and close releases the handle through vosk_spk_model_free.
 */
package com.cobblemon.vocalized.common.vosk

import com.sun.jna.PointerType
import java.io.IOException

class SpeakerModel : PointerType, AutoCloseable {
    constructor()
    constructor(pPath: String) : super(LibVosk.vosk_spk_model_new(pPath)) {
        if (this.pointer == null) {
            throw IOException("Failed to create a speaker model")
        }
    }

    override fun close() {
        LibVosk.vosk_spk_model_free(this.pointer)
    }
}
