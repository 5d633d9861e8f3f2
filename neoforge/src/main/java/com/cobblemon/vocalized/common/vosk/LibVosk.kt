/*
 * Binds the native Vosk functions declared below to this object on first use, through JNA's
 * Native.register, so each external call goes straight to the library. On Windows it first copies
 * three dependency DLLs from the jar into JNA's extraction folder, then registers the Windows
 * library name. Other systems register the Unix name directly. Failed native creations return null
 * pointers, which Recognizer turns into an exception.
 */
package com.cobblemon.vocalized.common.vosk

import com.cobblemon.vocalized.common.Vocalized
import com.sun.jna.Native
import com.sun.jna.Platform
import com.sun.jna.Pointer
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/**
 * JNA direct mapping of the native Vosk library.
 *
 * On Windows the library's dependencies are unpacked from the Vosk jar next to a temporary
 * marker file first, so that the system finds them when `libvosk` is loaded.
 */
object LibVosk {

    init {
        if (Platform.isWindows()) {
            try {
                // Unpacking a small resource gives a temporary folder; the marker flags it as ours
                val tmpFile = Native.extractFromResourcePath(
                    Vocalized.VOSK.WINDOWS_PATH_SUFFIX + Vocalized.VOSK.EMPTY_RESOURCE,
                    LibVosk::class.java.classLoader
                )
                val tmpDir = tmpFile.parentFile
                File(tmpDir, tmpFile.name + Vocalized.VOSK.DUMMY_SUFFIX).createNewFile()

                // All three copies share one try, so a missing resource skips the copies after it
                // and is only logged.
                unpackDll(tmpDir, Vocalized.VOSK.LIB_WINPTHREAD)
                unpackDll(tmpDir, Vocalized.VOSK.LIB_GCC)
                unpackDll(tmpDir, Vocalized.VOSK.LIB_STDCXX)
            } catch (pIOException: IOException) {
                Vocalized.LOGGER.warn("[Voice] Failed to unpack the Vosk libraries: {}", pIOException.toString())
            } finally {
                // Registering in finally still tries to load the library after a failed unpack;
                // whether that works then depends on the DLLs being found some other way.
                Native.register(LibVosk::class.java, Vocalized.VOSK.LIB_NAME_WINDOWS)
            }
        } else {
            Native.register(LibVosk::class.java, Vocalized.VOSK.LIB_NAME_UNIX)
        }
    }

    private fun unpackDll(pTargetDir: File, pLib: String) {
        // The resource path is the Windows prefix, then the library name, then the extension.
        // REPLACE_EXISTING overwrites a copy left by an earlier run, and use closes the stream.
        val fileName = pLib + Vocalized.VOSK.LIB_FILE_EXTENSION
        val source = LibVosk::class.java.getResourceAsStream(Vocalized.VOSK.WINDOWS_PATH_SUFFIX + fileName)
            ?: throw IOException("Missing resource $fileName")
        source.use { Files.copy(it, File(pTargetDir, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING) }
    }

    @JvmStatic
    external fun vosk_model_new(pPath: String): Pointer?

    @JvmStatic
    external fun vosk_model_free(pModel: Pointer?)

    @JvmStatic
    external fun vosk_spk_model_new(pPath: String): Pointer?

    @JvmStatic
    external fun vosk_spk_model_free(pModel: Pointer?)

    @JvmStatic
    external fun vosk_recognizer_new(pModel: Model, pSampleRate: Float): Pointer?

    @JvmStatic
    external fun vosk_recognizer_accept_waveform(pRecognizer: Pointer?, pData: ByteArray, pLength: Int): Boolean

    @JvmStatic
    external fun vosk_recognizer_result(pRecognizer: Pointer?): String

    @JvmStatic
    external fun vosk_recognizer_partial_result(pRecognizer: Pointer?): String

    @JvmStatic
    external fun vosk_recognizer_reset(pRecognizer: Pointer?)

    @JvmStatic
    external fun vosk_recognizer_free(pRecognizer: Pointer?)
}
