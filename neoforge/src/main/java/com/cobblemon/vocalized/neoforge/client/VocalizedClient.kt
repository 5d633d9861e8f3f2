/*
 * Sets up the client side when the mod is constructed. It waits for the client setup event to load
 * the config, register the config screen and run the shared client init. It also adds the menu
 * tick handler to the game event bus.
 */
package com.cobblemon.vocalized.neoforge.client

import com.cobblemon.vocalized.common.client.VocalizedCommonClient
import com.cobblemon.vocalized.common.client.gui.screen.VocalizedScreen
import com.cobblemon.vocalized.common.config.ConfigLoader
import net.minecraft.client.Minecraft
import net.neoforged.api.distmarker.Dist
import net.neoforged.api.distmarker.OnlyIn
import net.neoforged.fml.ModList
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent
import net.neoforged.fml.loading.FMLPaths
import net.neoforged.neoforge.client.gui.IConfigScreenFactory
import net.neoforged.neoforge.common.NeoForge
import thedarkcolour.kotlinforforge.neoforge.KotlinModLoadingContext

@OnlyIn(Dist.CLIENT)
object VocalizedClient {
    fun init() {
        val eventBus = KotlinModLoadingContext.get().getKEventBus()
        eventBus.addListener { pEvent: FMLClientSetupEvent ->
            onClientSetup(pEvent)
        }
        // The tick handler goes on NeoForge.EVENT_BUS, not the mod bus, because client tick events
        // are posted on the game bus.
        NeoForge.EVENT_BUS.addListener(CommonProxy::onClientTick)
    }

    private fun onClientSetup(event: FMLClientSetupEvent) {
        // The config file is read from <config dir>/cobblemon_vocalized/client.json.
        ConfigLoader.init(FMLPaths.CONFIGDIR.get().resolve("cobblemon_vocalized").resolve("client.json"))
        // Register the config screen for this mod
        val modContainer = ModList.get().getModContainerById("cobblemon_vocalized").get()
        // The factory ignores the container and the parent screen it is given, and opens a new
        // VocalizedScreen each time.
        modContainer.registerExtensionPoint(
            IConfigScreenFactory::class.java,
            IConfigScreenFactory { container, screen -> VocalizedScreen() }
        )

        // This runs the client init once at setup. CommonProxy's reload listener runs it again on
        // later resource reloads.
        VocalizedCommonClient.initClient(Minecraft.getInstance().resourceManager)
    }
}
