package com.cobblemon.vocalized.fabric.server

import com.cobblemon.vocalized.common.VocalizedCommon
import net.fabricmc.api.DedicatedServerModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * The Fabric-specific dedicated server entrypoint, running the
 * server-side initialization routine for Vocalized.
 */
@Environment(EnvType.SERVER)
class VocalizedServer : DedicatedServerModInitializer {
    override fun onInitializeServer() {
        // Fabric calls this only on a dedicated server, never on a single-player integrated
        // server.
        VocalizedCommon.initServer()
    }
}
