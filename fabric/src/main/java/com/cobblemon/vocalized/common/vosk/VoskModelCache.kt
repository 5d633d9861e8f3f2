package com.cobblemon.vocalized.common.vosk

import com.cobblemon.vocalized.common.Vocalized
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Shares one loaded Vosk model per directory. Each ensureModelLoaded must be paired with exactly
 * one releaseModel for the same path.
 */
object VoskModelCache {

    /**
     * Holds a reference-counted Vosk model.
     * The actual underlying Vosk Model is closed only when the refcount reaches zero.
     */
    class Holder(
        /** The loaded Vosk model instance. */
        val model: Model
    ) {
        /** Number of active users of this model. */
        private val refs = AtomicInteger(0)

        /** Increments the refcount. */
        fun retain() {
            refs.incrementAndGet()
        }

        /** Decrements the refcount and returns the new value. Assumes caller balances retain/release. */
        fun release(): Int = refs.decrementAndGet()
    }

    /**
     * Global cache for loaded Vosk models keyed by directory path.
     * All mutations go through compute/computeIfPresent in [ensureModelLoaded]/[releaseModel].
     */
    private val CACHE = ConcurrentHashMap<Path, Holder>()

    /**
     * Ensures a Vosk model is loaded for the given [pModelDir] and returns it.
     * Uses [ConcurrentHashMap.compute] for atomic "create if absent" and reference counting.
     *
     * @param pModelDir path to the Vosk model directory
     * @return loaded [Model] instance
     */
    fun ensureModelLoaded(pModelDir: Path?): Model {
        require(pModelDir != null) { "modelDir must not be null" }
        // Loading and retaining both happen inside compute, so concurrent callers for one
        // directory load the model once and are each counted.
        val holder = CACHE.compute(pModelDir) { _, existing ->
            if (existing == null) {
                try {
                    val m = Model(pModelDir.toString())
                    val created = Holder(m).apply { retain() } // first user
                    Vocalized.LOGGER.info("[Voice] Loaded Vosk model at {}", pModelDir)
                    created
                } catch (t: Throwable) {
                    Vocalized.LOGGER.error("[Voice] Failed to load Vosk model at {}:", pModelDir, t)
                    null // returning null removes mapping
                }
            } else {
                existing.retain()
                existing
            }
        }
        // A failed load leaves no entry in the cache, so the next call tries again. This caller
        // gets a RuntimeException.
        return holder?.model ?: throw RuntimeException("Failed to load Vosk model at $pModelDir")
    }

    /**
     * Releases a previously acquired model, decrementing its refcount.
     * If the refcount reaches zero, the underlying [Model.close] is invoked and the entry is removed.
     *
     * @param pModelDir path to the Vosk model directory
     */
    fun releaseModel(pModelDir: Path?) {
        // Null or unknown paths are ignored.
        if (pModelDir == null) return

        CACHE.computeIfPresent(pModelDir) { _, holder ->
            val remaining = holder.release()
            // The check uses <= 0, so extra releases also evict. The entry is removed even when
            // close throws.
            if (remaining <= 0) {
                // No more users: close the model and evict from cache
                try {
                    holder.model.close()
                    Vocalized.LOGGER.info("[Voice] Unloaded Vosk model at {}", pModelDir)
                } catch (t: Throwable) {
                    Vocalized.LOGGER.error("[Voice] Error while closing Vosk model at {}:", pModelDir, t)
                }
                null // removing from map
            } else {
                holder
            }
        }
    }
}
