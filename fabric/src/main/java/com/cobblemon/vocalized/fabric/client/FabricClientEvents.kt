package com.cobblemon.vocalized.fabric.client

import com.cobblemon.vocalized.common.client.gui.screen.VocalizedScreen
import com.cobblemon.vocalized.common.client.registry.VocalizedKeybinds

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents

/**
 * Handles client-side events for the Fabric platform.
 * This object is responsible for registering and managing events that only run on the client side,
 * such as key press handling.
 *
 * This class is annotated with @Environment(EnvType.CLIENT) so it is only loaded on the client side.
 */
@Environment(EnvType.CLIENT)
object FabricClientEvents {

    /**
     * Initializes all client-side event handlers for the Fabric platform.
     * This method should be called once during client initialization.
     *
     * Current implementations:
     * - Registers a client tick event handler that opens the Vocalized screen
     *   when the menu keybind is pressed and no other screen is open
     */
    fun init() {
        // Runs at the end of every client tick, so the key is polled once per tick rather than
        // reacting to a key event.
        ClientTickEvents.END_CLIENT_TICK.register { pMinecraft ->
            if (pMinecraft.field_1724 == null) {
                // Nothing is opened while field_1724 is null.
                return@register
            }
            // Opening needs both the key check and a null field_1755; each open builds a new
            // VocalizedScreen.
            if (VocalizedKeybinds.OPEN_MENU.method_1436() && pMinecraft.field_1755 == null) {
                pMinecraft.method_1507(VocalizedScreen())
            }
        }
    }
}
