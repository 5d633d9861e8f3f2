/*
 * Entry point of the mod. When it is constructed, it runs the shared common setup and attaches
 * network payload registration to the mod event bus. It then starts either the client side or the
 * dedicated-server side, depending on the distribution that is running.
 */
package com.cobblemon.vocalized.neoforge

import com.cobblemon.vocalized.common.VocalizedCommon
import com.cobblemon.vocalized.neoforge.client.VocalizedClient
import com.cobblemon.vocalized.neoforge.net.NeoForgeNetworkManager
import com.cobblemon.vocalized.neoforge.server.VocalizedServer
import net.neoforged.api.distmarker.Dist
import net.neoforged.fml.common.Mod
import net.neoforged.fml.loading.FMLEnvironment
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent
import thedarkcolour.kotlinforforge.neoforge.KotlinModLoadingContext

@Mod("cobblemon_vocalized")
class NeoForgeVocalized {
    val networkManager = NeoForgeNetworkManager

    init {
        VocalizedCommon.initCommon()

        val eventBus = KotlinModLoadingContext.get().getKEventBus()

        // Networking
        eventBus.addListener { pEvent: RegisterPayloadHandlersEvent ->
            networkManager.registerMessages(pEvent)
        }

        // Each process runs at most one of these branches. A single-player world runs inside a
        // client process, so it takes the client branch only.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            VocalizedClient.init()
        }

        if (FMLEnvironment.dist == Dist.DEDICATED_SERVER) {
            VocalizedServer.init()
        }
    }
}
