/*
 * Extracts the speech model packaged as resources into a temporary directory and builds one
 * VocalizedVoicePipeline from it. initSync, or init, which passes it to execute on the object from
 * class_310.method_1551(), runs loadModelInternal. That method copies the files and then calls
 * buildPipeline, and modelDir is the state the two share. Changing sampleRateHz, micBufferBytes or
 * micBackend rebuilds the pipeline from that directory. cleanup deletes the directory and clears
 * both fields, so pipeline() throws until initSync runs again.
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
import net.minecraft.class_310
import net.minecraft.class_3300
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.Comparator

/**
 * Static holder for the initialized VocalizedVoicePipeline.
 * Call init(...) or initSync(...) with the resource manager to extract the model and construct the pipeline.
 * Then call pipeline() to obtain the pipeline instance.
 */
object VocalizedVoice {
    /**
     * Null before a successful initSync and after cleanup; initSync returns at once whenever this
     * is non-null.
     */
    private var pipeline: VocalizedVoicePipeline? = null
    /**
     * Set as soon as the temp directory exists, before any file is copied, so cleanup can still
     * find it after a failed copy.
     */
    private var modelDir: Path? = null

    /**
     * Only schedules initSync, so the pipeline may not be built yet when this returns.
     */
    fun init(pResourceManager: class_3300) {
        class_310.method_1551().execute {
            initSync(pResourceManager)
        }
    }


    /**
     * Synchronous init that extracts the model and builds the pipeline.
     */
    fun initSync(pResourceManager: class_3300) {
        // Repeated calls, such as one per resource reload, keep the first pipeline and skip
        // extraction.
        if (pipeline != null) return

        // Any failure, including the RuntimeException that wraps an extraction IOException, is
        // logged and leaves pipeline null instead of propagating.
        val built: VocalizedVoicePipeline? = try {
            this.loadModelInternal(pResourceManager)
        } catch (t: Throwable) {
            Vocalized.LOGGER.error("[Voice] Failed to initialize VocalizedVoice", t)
            null
        }

        if (built != null) {
            this.pipeline = built

            if (ConfigLoader.clientConfig.debug) {
                Vocalized.LOGGER.info("[Voice] VocalizedVoice pipeline initialized successfully")
            }
        }

    }

    // Mutable voice configuration settings. Changing them triggers a pipeline rebuild.
    var sampleRateHz: Float = 16000f
        set(value) {
            field = value
            // Rebuilds from modelDir; before initSync, modelDir is null, so this stores null and
            // initSync later builds normally.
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

    // Optional microphone device override (can be null for default)
    var micDeviceOverride: String? = null

    /**
     * Returns null when nothing is listed under models/en_us in the cobblemon_vocalized namespace;
     * otherwise each file keeps its path relative to the en_us folder inside a new temp directory.
     */
    private fun loadModelInternal(pResourceManager: class_3300): VocalizedVoicePipeline? {
        val modelPrefix = "models/en_us"
        val modelFolder = "$modelPrefix/"

        // Find all resources under models/en_us
        val resources = pResourceManager.method_14488(modelPrefix) { loc ->
            loc.method_12836() == "cobblemon_vocalized"
        }

        if (resources.isEmpty()) {
            if (ConfigLoader.clientConfig.debug) {
                Vocalized.LOGGER.warn("[Voice] No Vosk model resources found under {}", modelPrefix)
            }

            return null
        }

        try {
            // Create a temp directory for the extracted model
            val tempDir = Files.createTempDirectory("vosk-model-")
            tempDir.toFile().deleteOnExit()
            this.modelDir = tempDir

            for ((location, resource) in resources) {
                val rawPath = location.method_12832()
                // Normalize and find the models folder path
                val fullPath = rawPath.replace('\\', '/')
                // Paths without the en_us folder are skipped; for example,
                // models/en_us/graph/hclg.fst yields graph/hclg.fst.
                val idx = fullPath.indexOf(modelFolder)
                if (idx == -1) continue
                val relativePath = fullPath.substring(idx + modelFolder.length).trimStart('/')
                // Skips an entry that names the en_us folder itself, which has nothing to copy.
                if (relativePath.isEmpty()) continue

                // Restore the expected case of known Vosk graph file names
                val pathParts = relativePath.split('/')
                val fileName = pathParts.last()
                // The match ignores case and only the last segment changes, so graph/hcl-r.fst
                // becomes graph/HCLr.fst and am/final.mdl is left as is.
                val correctedFilename = when (fileName.lowercase()) {
                    "gr.fst" -> "Gr.fst"
                    "g.fst" -> "G.fst"
                    "hclr.fst", "hcl_r.fst", "hcl-r.fst" -> "HCLr.fst"
                    "hclg.fst" -> "HCLG.fst"
                    else -> fileName
                }
                val correctedRelativePath = if (correctedFilename == fileName) {
                    relativePath
                } else {
                    val parentPath = pathParts.dropLast(1).joinToString("/")
                    // A file at the model root has no parent part, so the corrected name stands
                    // alone.
                    if (parentPath.isEmpty()) correctedFilename else "$parentPath/$correctedFilename"
                }.trimStart('/')

                val targetFile = tempDir.resolve(correctedRelativePath)
                // Parent folders must exist before Files.copy; REPLACE_EXISTING lets two spellings
                // that map to the same corrected name overwrite each other.
                Files.createDirectories(targetFile.parent)

                // Copy resource contents to temp dir
                resource.method_14482().use { input ->
                    Files.copy(input, targetFile, StandardCopyOption.REPLACE_EXISTING)
                }
            }

            // Add shutdown hook to clean up
            Runtime.getRuntime().addShutdownHook(Thread { runCatching { this.cleanup() } })

            // Create and return the VoicePipeline using the builder.
            return buildPipeline()
        } catch (pIOException: IOException) {
            // Rethrown unchecked so initSync's catch logs it and leaves pipeline unset.
            throw RuntimeException("Failed to extract Vosk model", pIOException)
        }
    }

    private fun buildPipeline(): VocalizedVoicePipeline? {
        // Null when no model has been extracted yet or after cleanup.
        val dir = this.modelDir ?: return null
        // If model directory hasn't been prepared yet, return null (init may be called later)
        return VoicePipelineBuilder(dir)
            .sampleRateHz(this.sampleRateHz)
            .micBufferBytes(this.micBufferBytes)
            .micBackend(this.micBackend)
            .loadProcessorsFromServiceLoader(false)
            .addProcessor(NumberWordProcessor())
            .addProcessor(TextUtilsProcessor())
            .build()
    }

    fun cleanup() {
        try {
            val dir = this.modelDir ?: return
            try {
                if (Files.exists(dir)) {
                    // Reverse order visits children before their parents, so each directory is
                    // already empty when it is deleted; a path that fails is logged and the walk
                    // goes on.
                    Files.walk(dir).use { stream ->
                        stream.sorted(Comparator.reverseOrder()).forEach { path ->
                            try {
                                Files.deleteIfExists(path)
                            } catch (pIoException: IOException) {
                                Vocalized.LOGGER.error("[Voice] Failed to delete path {}: {}", path, pIoException.message)
                            }
                        }
                    }
                }
            } catch (pIOException: IOException) {
                    Vocalized.LOGGER.warn("[Voice] Error while deleting model directory:", pIOException)
            } finally {
                // Cleared even if the walk fails, so pipeline() throws and the setters build
                // nothing until initSync extracts again.
                this.modelDir = null
                this.pipeline = null
            }
        } catch (pException: Exception) {
            Vocalized.LOGGER.warn("[Voice] Failed to cleanup model directory", pException)
        }
    }

    /**
     * Return the initialized pipeline instance. Throws IllegalStateException if not initialized.
     */
    fun pipeline(): VocalizedVoicePipeline =
        this.pipeline ?: throw IllegalStateException("VocalizedVoice not initialized. Call VocalizedVoice.init(...) or initAsync(...) first.")

    private fun rebuildPipeline() {
        try {
            // A build that throws is only logged, and the previous pipeline stays in place.
            this.pipeline = this.buildPipeline()
            if (ConfigLoader.clientConfig.debug) Vocalized.LOGGER.info("[Voice] Rebuilt VocalizedVoice pipeline with new settings")
        } catch (t: Throwable) {
            Vocalized.LOGGER.warn("[Voice] Failed to rebuild pipeline:", t)
        }
    }
}
