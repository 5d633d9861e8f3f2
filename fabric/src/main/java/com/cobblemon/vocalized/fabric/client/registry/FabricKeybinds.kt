package com.cobblemon.vocalized.fabric.client.registry

import com.cobblemon.vocalized.common.client.registry.VocalizedKeybinds

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper

/**
 * Fabric-specific keybinding registration handler.
 * This singleton object is responsible for registering all Vocalized mod keybinds
 * with the Fabric client key binding helper.
 *
 * The keybinds managed by this object include:
 * - Voice activation (PUSH_TO_TALK)
 * - Menu access (OPEN_MENU)
 */
@Environment(EnvType.CLIENT)
object FabricKeybinds {

    /**
     * Registers all Vocalized keybinds with the Fabric client key binding system.
     * This should be called during client initialization so the keybinds
     * appear in the controls menu.
     */
    fun init() {
        // Registers the same objects that FabricClientEvents polls, so a key rebound in the
        // controls menu is the one that opens VocalizedScreen.
        KeyBindingHelper.registerKeyBinding(VocalizedKeybinds.PUSH_TO_TALK)
        KeyBindingHelper.registerKeyBinding(VocalizedKeybinds.OPEN_MENU)
    }
}
