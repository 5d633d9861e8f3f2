/*
 * Sets up client speech recognition by copying the mod's bundled model files into a temporary
 * directory and building a VocalizedVoicePipeline over that directory, using the current audio
 * settings and two fixed text processors. init queues initSync on the client thread, and initSync
 * builds the pipeline only while none exists. Changing the sample rate, buffer size or backend
 * rebuilds the pipeline from the stored directory. cleanup deletes the directory and clears both
 * references, and it also runs from a shutdown hook.
 */
package com.cobblemon.vocalized.common.client

import com.cobblemon.vocalized.api.MicBackend
import com.cobblemon.vocalized.common.Vocalized
import com.cobblemon.vocalized.common.api_impl.MicBackendImpl
import com.cobblemon.vocalized.common.config.ConfigLoader
import com.cobblemon.vocalized.common.voice.pipeline.VocalizedVoicePipeline
import com.cobblemon.vocalized.common.voice.pipeline.VoicePipelineBuilder
import com.cobblemon.vocalized.common.voice.processor.number.NumberWordProcessor
import com.cobblemon.vocalized.common.voice.processor.text.TextUtilsProcessor
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.Comparator
import java.util.Locale
import net.minecraft.client.Minecraft
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.packs.resources.Resource
import net.minecraft.server.packs.resources.ResourceManager

object VocalizedVoice {
    /**
     * Null until initSync succeeds and again after cleanup; pipeline() throws while it is null.
     */
    private var pipeline: VocalizedVoicePipeline? = null
    /**
     * Temporary directory holding the extracted model; buildPipeline returns null without it.
     */
    private var modelDir: Path? = null

    /**
     * Every assignment rebuilds at once, so setting this before init leaves the pipeline null.
     */
    var sampleRateHz: Float = 16_000f
        set(value) {
            field = value
            rebuildPipeline()
        }


    var micBufferBytes: Int = 4096
        set(value) {
            field = value
            rebuildPipeline()
        }

    var micBackend: MicBackend = MicBackendImpl.AUTO
        set(value) {
            field = value
            rebuildPipeline()
        }

    var micDeviceOverride: String? = null

    fun init(resourceManager: ResourceManager) {
        // Runs on the client main thread, so extraction and the state writes happen there.
        Minecraft.getInstance().execute {
            initSync(resourceManager)
        }
    }

    fun initSync(resourceManager: ResourceManager) {
        // A failure is logged, not thrown, and leaves pipeline null, so a later call tries again.
        if (pipeline != null) return
        val result = runCatching { loadModelInternal(resourceManager) }
            .onFailure { Vocalized.LOGGER.error("[Voice] Failed to initialize VocalizedVoice", it) }
        result.getOrNull()?.let { p ->
            pipeline = p
            if (ConfigLoader.clientConfig.debug) {
                Vocalized.LOGGER.info("[Voice] VocalizedVoice pipeline initialized successfully")
            }
        }
    }

    private fun loadModelInternal(resourceManager: ResourceManager): VocalizedVoicePipeline? {
        val modelPrefix = "models/en_us"
        val modelFolder = "$modelPrefix/"
        val resources: MutableMap<ResourceLocation, Resource> =
            resourceManager.listResources(modelPrefix) { loc -> loc.namespace == "cobblemon_vocalized" }
        if (resources.isEmpty()) {
            if (ConfigLoader.clientConfig.debug) {
                Vocalized.LOGGER.warn("[Voice] No Vosk model resources found under {}", modelPrefix)
            }
            return null
        }
        try {
            val path = Files.createTempDirectory("vosk-model-")
            // deleteOnExit removes only an empty directory, so the shutdown hook below does the
            // recursive delete.
            path.toFile().deleteOnExit()
            modelDir = path

            for ((location, resource) in resources) {
                val fullPath = location.path.replace('\\', '/')
                // Example: "models/en_us/graph/hclg.fst" gives the relative path "graph/hclg.fst",
                // parts ["graph", "hclg.fst"], and the target "graph/HCLG.fst".
                val idx = fullPath.indexOf(modelFolder)
                if (idx == -1) continue
                val relativePath = fullPath.substring(idx + modelFolder.length).trimStart('/')
                // Skips an entry that names the model folder itself.
                if (relativePath.isEmpty()) continue
                val parts = relativePath.split('/')
                val filename = parts.last().lowercase(Locale.ROOT)
                // Resource paths are lowercase; restore the casing the model files need
                val correctedFilename = when (filename) {
                    "hclg.fst" -> "HCLG.fst"
                    "hclr.fst", "hcl-r.fst", "hcl_r.fst" -> "HCLr.fst"
                    "gr.fst" -> "Gr.fst"
                    "g.fst" -> "G.fst"
                    else -> parts.last()
                }
                // For a top-level file, dropLast joins to "", so "/HCLG.fst" is trimmed to
                // "HCLG.fst".
                val correctedRelative = if (correctedFilename == parts.last()) relativePath else (parts.dropLast(1).joinToString("/") + "/" + correctedFilename).trimStart('/')
                val target = path.resolve(correctedRelative)
                // Creates the parent folders that nested model files need.
                Files.createDirectories(target.parent)
                resource.open().use { input ->
                    Files.copy(input, target, StandardCopyOption.REPLACE_EXISTING)
                }
            }

            // Each successful extraction registers one more hook.
            Runtime.getRuntime().addShutdownHook(Thread { runCatching { cleanup() } })

            return buildPipeline()
        } catch (e: IOException) {
            // initSync catches and logs this wrapped error.
            throw RuntimeException("Failed to extract Vosk model", e)
        }
    }

    /**
     * Turns off service-loader discovery, so the only processors are the two added here.
     */
    private fun buildPipeline(): VocalizedVoicePipeline? {
        val dir = modelDir ?: return null
        return VoicePipelineBuilder(dir)
            .sampleRateHz(sampleRateHz)
            .micBufferBytes(micBufferBytes)
            .micBackend(micBackend)
            .loadProcessorsFromServiceLoader(false)
            .addProcessor(NumberWordProcessor())
            .addProcessor(TextUtilsProcessor())
            .build()
    }

    fun cleanup() {
        try {
            val dir = modelDir ?: return
            try {
                if (Files.exists(dir)) {
                    // Reverse order deletes children before their parent directories
                    Files.walk(dir).use { paths -> paths.sorted(Comparator.reverseOrder()).forEach(::deletePath) }
                }
            } catch (e: IOException) {
                Vocalized.LOGGER.warn("[Voice] Error while deleting model directory:", e)
            } finally {
                // The finally block clears both references even if the walk fails, so pipeline()
                // throws and initSync can extract again.
                modelDir = null
                pipeline = null
            }
        } catch (e: Exception) {
            // Logs any other exception instead of letting it escape into the caller or the
            // shutdown hook.
            Vocalized.LOGGER.warn("[Voice] Failed to cleanup model directory", e)
        }
    }

    fun pipeline(): VocalizedVoicePipeline =
        pipeline
            ?: error("VocalizedVoice not initialized. Call VocalizedVoice.init(...) or initAsync(...) first.")

    private fun rebuildPipeline() {
        try {
            // With no model directory this sets the pipeline to null; if the build throws, the
            // previous pipeline stays.
            pipeline = buildPipeline()
            if (ConfigLoader.clientConfig.debug) {
                Vocalized.LOGGER.info("[Voice] Rebuilt VocalizedVoice pipeline with new settings")
            }
        } catch (t: Throwable) {
            Vocalized.LOGGER.warn("[Voice] Failed to rebuild pipeline:", t)
        }
    }

    private fun deletePath(pPath: Path) {
        try {
            // A failure is logged per path, so the walk goes on to delete the remaining paths.
            Files.deleteIfExists(pPath)
        } catch (e: IOException) {
            Vocalized.LOGGER.error("[Voice] Failed to delete path {}: {}", pPath, e.message)
        }
    }
}
