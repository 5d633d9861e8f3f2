package com.cobblemon.vocalized.common.vosk

import com.cobblemon.vocalized.common.Vocalized
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Reference-counted cache of loaded Vosk [Model] instances.
 *
 * Each distinct model directory is loaded at most once; callers must balance
 * [ensureModelLoaded] with [releaseModel] to allow the underlying resources
 * to be freed when no caller still needs them.
 */
object VoskModelCache {

    class Holder(val model: Model) {
        private val refs = AtomicInteger(0)

        fun retain() {
            refs.incrementAndGet()
        }

        fun release(): Int = refs.decrementAndGet()
    }

    private val CACHE: ConcurrentHashMap<Path, Holder> = ConcurrentHashMap()

    /**
     * Ensure the model at [modelDir] is loaded and return the shared [Model].
     */
    fun ensureModelLoaded(modelDir: Path?): Model {
        require(modelDir != null) { "modelDir must not be null" }
        // compute runs atomically for each key, so concurrent callers for the same directory load
        // the Model only once. Returning null from the lambda stores no entry, so a failed load is
        // tried again on the next call.
        val holder = CACHE.compute(modelDir) { _, existing ->
            if (existing == null) {
                try {
                    val model = Model(modelDir.toString())
                    val h = Holder(model)
                    // The first caller's reference is counted inside compute, so a concurrent
                    // releaseModel cannot close the model before this call returns it.
                    h.retain()
                    Vocalized.LOGGER.info("[Voice] Loaded Vosk model at {}", modelDir)
                    h
                } catch (t: Throwable) {
                    Vocalized.LOGGER.error("[Voice] Failed to load Vosk model at {}:", modelDir, t)
                    null
                }
            } else {
                existing.retain()
                existing
            }
        }

        // Null here means the load failed. The cause was already logged with its stack trace.
        return holder?.model
            ?: throw RuntimeException("Failed to load Vosk model at $modelDir")
    }

    /**
     * Release a previously acquired reference for [modelDir].
     */
    fun releaseModel(modelDir: Path?) {
        if (modelDir == null) {
            return
        }
        CACHE.computeIfPresent(modelDir) { _, holder ->
            val remaining = holder.release()
            // Returning null from computeIfPresent removes the entry, so the next
            // ensureModelLoaded loads a new Model instead of reusing the closed one.
            if (remaining <= 0) {
                try {
                    holder.model.close()
                    Vocalized.LOGGER.info("[Voice] Unloaded Vosk model at {}", modelDir)
                } catch (t: Throwable) {
                    Vocalized.LOGGER.error("[Voice] Error while closing Vosk model at {}:", modelDir, t)
                }
                null
            } else {
                holder
            }
        }
    }
}
