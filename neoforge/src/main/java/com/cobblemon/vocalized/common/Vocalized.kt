/*
 * Holds shared mod constants: identifiers and display name, a logger, the speech model name,
 * text-cleaning regex patterns, and Vosk native library names.
 */
package com.cobblemon.vocalized.common

import java.util.regex.Pattern

import kotlin.jvm.JvmField

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

/**
 * Shared constants of the mod.
 */
object Vocalized {
    // Mod info
    const val MOD_ID: String = "cobblemon_vocalized"
    const val SHORT_ID: String = "vocalized"
    const val MOD_NAME: String = "Cobblemon: Vocalized"
    const val VERSION: String = "0.2.0-SNAPSHOT"

    // Mod essentials
    @JvmField
    val LOGGER: Logger = LogManager.getLogger()

    // Vocalized generic constants
    const val MODEL: String = "en_us"

    /**
     * Matches any character other than ASCII letters, digits and the plain space, so replacing
     * matches with nothing turns "hi, there!" into "hi there".
     */
    val NON_ALPHANUM_SPACE: Pattern = Pattern.compile("[^a-zA-Z0-9 ]")
    /**
     * Matches runs of one or more whitespace characters, such as tabs or double spaces, so each
     * run can collapse to one space.
     */
    val MULTI_SPACE: Pattern = Pattern.compile("\\s+")

    // Vosk constants
    object VOSK {
        const val WINDOWS_PATH_SUFFIX: String = "/win32-x86-64/"
        const val EMPTY_RESOURCE: String = "empty"
        const val LIB_FILE_EXTENSION: String = ".dll"
        const val DUMMY_SUFFIX: String = ".x"
        const val LIB_WINPTHREAD: String = "libwinpthread-1"
        const val LIB_GCC: String = "libgcc_s_seh-1"
        const val LIB_STDCXX: String = "libstdc++-6"
        const val LIB_NAME_WINDOWS: String = "libvosk"
        const val LIB_NAME_UNIX: String = "vosk"
    }
}
