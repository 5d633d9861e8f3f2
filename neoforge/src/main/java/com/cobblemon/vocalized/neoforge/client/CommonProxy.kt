/*
 * Handles client events. It reloads the client config when its file is reloaded and re-runs the
 * shared client init on each resource reload. It also registers the push-to-talk and menu key
 * mappings and opens the mod's screen from the menu key.
 */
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
 * Client-side NeoForge events: the mod bus's, and the client tick, which [VocalizedClient] adds to the game bus.
 */
@EventBusSubscriber(
    modid = "cobblemon_vocalized",
    value = [Dist.CLIENT],
    bus = EventBusSubscriber.Bus.MOD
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
        // This listener runs on each resource reload, so initClient gets the current resource
        // manager every time, for example after resource packs change.
        pEvent.registerReloadListener(
            ResourceManagerReloadListener { rm ->
                VocalizedCommonClient.initClient(rm)
            }
        )
    }

    @SubscribeEvent
    @JvmStatic
    fun registerBindings(pEvent: RegisterKeyMappingsEvent) {
        // Both mappings must be registered here, or consumeClick on them would never report a
        // press.
        pEvent.register(VocalizedKeybinds.PUSH_TO_TALK)
        pEvent.register(VocalizedKeybinds.OPEN_MENU)
    }

    @JvmStatic
    fun onClientTick(pEvent: ClientTickEvent.Post) {
        val mc = Minecraft.getInstance()
        // With no player there is no world loaded, so ticks on the title screen are ignored.
        if (mc.player == null) return

        // consumeClick uses up one queued press per tick. If another screen is already open, the
        // press is used up and the menu does not open.
        if (VocalizedKeybinds.OPEN_MENU.consumeClick()) {
            if (mc.screen == null) {
                mc.setScreen(VocalizedScreen())
            }
        }
    }
}
