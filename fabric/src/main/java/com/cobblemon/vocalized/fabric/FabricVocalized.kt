package com.cobblemon.vocalized.fabric

import com.cobblemon.vocalized.common.VocalizedCommon
import com.cobblemon.vocalized.fabric.net.FabricNetworkManager

/**
 * Fabric-specific entry point for the Vocalized mod that handles initialization and network setup.
 *
 * This singleton object is responsible for:
 * - Coordinating the initialization sequence between common and platform-specific code
 * - Setting up the network communication layer via FabricNetworkManager
 * - Registering server-side packet handlers
 *
 * The initialization process follows these steps:
 * 1. Initializes common code shared between client and server (VocalizedCommon.initCommon())
 * 2. Registers the network payloads (registerMessages())
 * 3. Registers server-side packet handlers (registerServerHandlers())
 *
 * Client-side packet handlers are registered separately in VocalizedClient.onInitializeClient().
 */
object FabricVocalized {

    /**
     * The network manager instance responsible for handling all network communication
     * between the client and server sides of the mod.
     */
    val networkManager: FabricNetworkManager = FabricNetworkManager

    /**
     * Initializes the mod on the Fabric platform.
     * This method is called during the mod loading phase.
     *
     * The initialization order:
     * 1. Common code
     * 2. Network payload registration
     * 3. Server handler registration
     */
    fun onInitialize() {
        // Common setup runs first, before any payload or handler is registered.
        VocalizedCommon.initCommon()
        // Payload types are registered before any receiver, because Fabric rejects a receiver for
        // a payload type that has not been registered.
        networkManager.registerMessages()
        // Only server handlers go here; client handlers are added from VocalizedClient, which runs
        // only on the client.
        networkManager.registerServerHandlers()
    }
}
