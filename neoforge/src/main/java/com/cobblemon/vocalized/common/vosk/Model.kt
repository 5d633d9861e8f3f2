/*
 * Wraps a native Vosk model handle loaded from a path. A null handle raises IOException, and close
 * frees the handle through vosk_model_free.
 */
package com.cobblemon.vocalized.common.vosk

import com.sun.jna.PointerType
import java.io.IOException

class Model : PointerType, AutoCloseable {
    constructor()
    constructor(pPath: String) : super(LibVosk.vosk_model_new(pPath)) {
        if (this.pointer == null) {
            throw IOException("Failed to create a model")
        }
    }

    override fun close() {
        LibVosk.vosk_model_free(this.pointer)
    }
}
