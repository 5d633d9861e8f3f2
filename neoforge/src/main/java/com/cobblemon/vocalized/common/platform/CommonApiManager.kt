package com.cobblemon.vocalized.common.platform

import com.cobblemon.vocalized.api.VocalizedInitializer
import com.cobblemon.vocalized.common.utils.ServiceLoaderUtils

abstract class CommonApiManager protected constructor() {

    /**
     * Checks if a mod is loaded by its mod id.
     *
     * @param pModId The mod id to check
     * @return True if the mod is loaded, otherwise false
     */
    @Suppress("unused")
    abstract fun isModLoaded(pModId: String): Boolean

    /**
     * Loads all side mods for this loader version.
     *
     * @return A list of side mods, or null if no side mods are registered
     */
    abstract fun loadSideMods(): List<VocalizedInitializer>?

    companion object {

        // Resolved once through ServiceLoaderUtils when this class initializes; @JvmField exposes
        // it to Java as a plain, reassignable static field.
        @JvmField
        var INSTANCE = ServiceLoaderUtils.load(CommonApiManager::class.java)

    }

}
