package com.cobblemon.vocalized.common.platform

import com.cobblemon.vocalized.api.VocalizedCommonApi
import com.cobblemon.vocalized.api.VocalizedInitializer
import com.cobblemon.vocalized.api.client.VocalizedClientApi
import com.cobblemon.vocalized.api.server.VocalizedServerApi
import com.cobblemon.vocalized.common.Vocalized
import com.cobblemon.vocalized.common.api_impl.ApiEnvironmentImpl
import com.cobblemon.vocalized.common.api_impl.VocalizedCommonApiImpl
import com.cobblemon.vocalized.common.api_impl.client.VocalizedClientApiImpl
import com.cobblemon.vocalized.common.api_impl.server.VocalizedServerApiImpl
import java.util.Collections

/**
 * Manages the loading and initialization of side mods for the vocalized mod.
 * This is a singleton class; its creation and the per-side initialization
 * flags are synchronized across threads.
 */
class SideModManager private constructor() {

    companion object {
        private var instance: SideModManager? = null

        /**
         * Created on the first call; the second null check inside the lock keeps two racing
         * threads from each creating an instance.
         */
        fun getInstance(): SideModManager {
            if (instance == null) {
                synchronized(SideModManager::class.java) {
                    if (instance == null) instance = SideModManager()
                }
            }
            return instance!!
        }
    }

    private val commonSideMods = ArrayList<VocalizedInitializer>()
    private val serverSideMods = ArrayList<VocalizedInitializer>()
    private val clientSideMods = ArrayList<VocalizedInitializer>()

    /**
     * Null until a side is initialized or getAllSideMods is called; all three sides share this one
     * list, so discovery runs once.
     */
    private var allSideMods: List<VocalizedInitializer>? = null

    private var commonInitialized = false
    private var serverInitialized = false
    private var clientInitialized = false

    /**
     * Loads all available side mods in the current loader version once.
     * Subsequent calls are noop.
     */
    private fun loadAllIfNeeded() {
        if (allSideMods != null) return
        // A null result from the loader is stored as an empty list, so later calls never run
        // discovery again.
        allSideMods = CommonApiManager.INSTANCE.loadSideMods() ?: emptyList()
        Vocalized.LOGGER.info("Loaded {} side mod(s)", allSideMods!!.size)
    }

    private fun initSide(
        target: MutableList<VocalizedInitializer>,
        initializer: (VocalizedInitializer) -> Unit,
        sideName: String
    ) {
        loadAllIfNeeded()
        // Every discovered mod is tried for this side. A throwing initializer is logged and left
        // out of target, and the loop continues with the next mod.
        for (sideMod in allSideMods!!) {
            try {
                initializer(sideMod)
                target.add(sideMod)
            } catch (t: Throwable) {
                Vocalized.LOGGER.warn("Failed to initialize {} for side mod: '{}'", sideName, sideMod.getModId(), t)
            }
        }
        Vocalized.LOGGER.info("Initialized {} {} side mod(s)", target.size, sideName)
    }

    /**
     * Initializes all common side mods.
     * A failure in their [VocalizedInitializer.initializeCommon] method will prevent them from being
     * marked as active on the common side.
     * Subsequent calls are noop.
     */
    fun initCommon() {
        // The flag is set under the lock before initializing, so a second or concurrent call
        // returns at once, even while initialization runs or after it fails.
        synchronized(this) {
            if (commonInitialized) return
            commonInitialized = true
        }
        initSide(commonSideMods, { it.initializeCommon(VocalizedCommonApiImpl.getInstance()) }, ApiEnvironmentImpl.COMMON.displayName)
    }

    /**
     * Initializes all server side mods.
     * Subsequent calls are noop.
     */
    fun initServer() {
        synchronized(this) {
            if (serverInitialized) return
            serverInitialized = true
        }
        initSide(serverSideMods, { it.initializeServer(VocalizedServerApiImpl.getInstance()) }, ApiEnvironmentImpl.SERVER.displayName)
    }

    /**
     * Initializes all client side mods.
     * Subsequent calls are noop.
     */
    fun initClient() {
        synchronized(this) {
            if (clientInitialized) return
            clientInitialized = true
        }
        initSide(clientSideMods, { it.initializeClient(VocalizedClientApiImpl.getInstance()) }, ApiEnvironmentImpl.CLIENT.displayName)
    }


    fun getAllSideMods(): List<VocalizedInitializer> {
        loadAllIfNeeded()
        return Collections.unmodifiableList(allSideMods ?: emptyList())
    }

    /**
     * Read-only views over the live lists; they show mods added by a later initSide call.
     */
    fun getCommonSideMods(): List<VocalizedInitializer> = Collections.unmodifiableList(commonSideMods)

    fun getServerSideMods(): List<VocalizedInitializer> = Collections.unmodifiableList(serverSideMods)

    fun getClientSideMods(): List<VocalizedInitializer> = Collections.unmodifiableList(clientSideMods)

}
