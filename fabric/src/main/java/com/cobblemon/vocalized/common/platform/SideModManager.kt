package com.cobblemon.vocalized.common.platform

import com.cobblemon.vocalized.api.VocalizedInitializer
import com.cobblemon.vocalized.common.Vocalized
import com.cobblemon.vocalized.common.api_impl.ApiEnvironmentImpl
import com.cobblemon.vocalized.common.api_impl.VocalizedCommonApiImpl
import com.cobblemon.vocalized.common.api_impl.client.VocalizedClientApiImpl
import com.cobblemon.vocalized.common.api_impl.server.VocalizedServerApiImpl
import java.util.Collections

/**
 * Singleton manager for loading and initializing VocalizedInitializer side mod instances.
 * Ensures each side is initialized exactly once.
 */
class SideModManager private constructor() {

    /**
     * Loaded once and shared by all three sides. Null means not loaded yet; an empty list means
     * none were found.
     */
    private var allSideMods: List<VocalizedInitializer>? = null
    /**
     * Each side's list keeps only the mods whose initializer returned without throwing.
     */
    private val commonSideMods = mutableListOf<VocalizedInitializer>()
    private val serverSideMods = mutableListOf<VocalizedInitializer>()
    private val clientSideMods = mutableListOf<VocalizedInitializer>()

    /**
     * Each flag is set before its side runs, so a side is never retried, even if every mod failed.
     */
    private var commonInitialized = false

    private var serverInitialized = false

    private var clientInitialized = false

    private fun loadAllIfNeeded() {
        if (allSideMods != null) return
        // A null result from the loader is treated as no side mods.
        allSideMods = CommonApiManager.INSTANCE.loadSideMods() ?: emptyList()
        Vocalized.LOGGER.info("Loaded {} side mod(s)", allSideMods!!.size)
    }

    private fun initSide(
        target: MutableList<VocalizedInitializer>,
        initializer: (VocalizedInitializer) -> Unit,
        sideName: String
    ) {
        loadAllIfNeeded()
        allSideMods!!.forEach { mod ->
            try {
                // A mod is added only after its initializer returns. A throwing mod is logged and
                // left out, and the remaining mods still run.
                initializer(mod)
                target.add(mod)
            } catch (t: Throwable) {
                Vocalized.LOGGER.warn("Failed to initialize {} for side mod: '{}'", sideName, mod.getModId(), t)
            }
        }
        Vocalized.LOGGER.info("Initialized {} {} side mod(s)", target.size, sideName)
    }

    /** Initializes common side mods. Safe to call multiple times; initializes once. */
    fun initCommon() {
        // Only the check-and-set of the flag is locked. initSide runs outside the lock, so a
        // concurrent second caller can return before the first caller has finished.
        synchronized(this) {
            if (commonInitialized) return
            commonInitialized = true
        }
        initSide(commonSideMods, { it.initializeCommon(VocalizedCommonApiImpl.getInstance()) }, ApiEnvironmentImpl.COMMON.displayName)
    }

    /** Initializes server side mods. Safe to call multiple times; initializes once. */
    fun initServer() {
        synchronized(this) {
            if (serverInitialized) return
            serverInitialized = true
        }
        initSide(serverSideMods, { it.initializeServer(VocalizedServerApiImpl.getInstance()) }, ApiEnvironmentImpl.SERVER.displayName)
    }

    /** Initializes client side mods. Safe to call multiple times; initializes once. */
    fun initClient() {
        synchronized(this) {
            if (clientInitialized) return
            clientInitialized = true
        }
        initSide(clientSideMods, { it.initializeClient(VocalizedClientApiImpl.getInstance()) }, ApiEnvironmentImpl.CLIENT.displayName)
    }

    /** Returns all loaded side-mod instances (shared across all sides). */
    fun getAllSideMods(): List<VocalizedInitializer> {
        loadAllIfNeeded()
        return Collections.unmodifiableList(allSideMods ?: emptyList())
    }

    /** Returns side-mod instances that successfully initialized common. */
    fun getCommonSideMods(): List<VocalizedInitializer> = Collections.unmodifiableList(commonSideMods)

    /** Returns side-mod instances that successfully initialized server. */
    fun getServerSideMods(): List<VocalizedInitializer> = Collections.unmodifiableList(serverSideMods)

    /** Returns side-mod instances that successfully initialized client. */
    fun getClientSideMods(): List<VocalizedInitializer> = Collections.unmodifiableList(clientSideMods)

    companion object {
        private var instance: SideModManager? = null

        fun getInstance(): SideModManager {
            if (instance == null) {
                synchronized(SideModManager::class.java) {
                    if (instance == null) {
                        instance = SideModManager()
                    }
                }
            }
            return instance!!
        }
    }
}
