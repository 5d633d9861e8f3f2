package com.cobblemon.vocalized.fabric

import net.fabricmc.api.ModInitializer

/**
 * Fabric Bootstrap class that handles the initial loading of the Vocalized mod.
 * This class hands initialization over to FabricVocalized on both client and server.
 */
class FabricBootstrap : ModInitializer {

    /**
     * Initializes the Vocalized mod for Fabric.
     * This method is called during mod loading phase on both client and server.
     *
     * Calls FabricVocalized.onInitialize() which sets up:
     * - Common code shared between client and server
     * - Network payload registration
     * - Server-side packet handlers
     */
    override fun onInitialize() {
        // All setup is handed to FabricVocalized; this runs on both client and server, so nothing
        // reached from here may load client-only classes.
        FabricVocalized.onInitialize()
    }
}
