package com.cobblemon.vocalized.neoforge.client

import com.cobblemon.vocalized.common.client.VocalizedCommonClient
import com.cobblemon.vocalized.common.client.gui.screen.VocalizedScreen
import com.cobblemon.vocalized.common.client.registry.VocalizedKeybinds
import com.cobblemon.vocalized.common.config.ConfigLoader
import net.minecraft.client.Minecraft
import net.minecraft.server.packs.resources.ResourceManagerReloadListener
import net.neoforged.api.distmarker.Dist
import net.neoforged.api.distmarker.OnlyIn
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.fml.common.EventBusSubscriber
import net.neoforged.fml.event.config.ModConfigEvent
import net.neoforged.neoforge.client.event.ClientTickEvent
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent

/**
 * Client-side NeoForge events.
 */
@EventBusSubscriber(
    modid = "cobblemon_vocalized",
    value = [Dist.CLIENT]
)
@OnlyIn(Dist.CLIENT)
object CommonProxy {
    @SubscribeEvent
    @JvmStatic
    fun onModConfigEvent(pEvent: ModConfigEvent.Reloading) {
        ConfigLoader.reloadClientConfig()
    }

    @SubscribeEvent
    @JvmStatic
    fun onRegisterReloadListeners(pEvent: RegisterClientReloadListenersEvent) {
        pEvent.registerReloadListener(
            ResourceManagerReloadListener { rm ->
                VocalizedCommonClient.initClient(rm)
            }
        )
    }

    @SubscribeEvent
    @JvmStatic
    fun registerBindings(pEvent: RegisterKeyMappingsEvent) {
        pEvent.register(VocalizedKeybinds.PUSH_TO_TALK)
        pEvent.register(VocalizedKeybinds.OPEN_MENU)
    }

    @SubscribeEvent
    @JvmStatic
    fun onClientTick(pEvent: ClientTickEvent.Post) {
        val mc = Minecraft.getInstance()
        if (mc.player == null) return

        if (VocalizedKeybinds.OPEN_MENU.consumeClick()) {
            if (mc.screen == null) {
                mc.setScreen(VocalizedScreen())
            }
        }
    }
}
