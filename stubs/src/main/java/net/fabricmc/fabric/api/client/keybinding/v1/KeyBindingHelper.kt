// Stand-in for Fabric API's key binding registration: the mapping joins the game's options.
package net.fabricmc.fabric.api.client.keybinding.v1

import net.minecraft.client.KeyMapping
import net.minecraft.client.Minecraft

object KeyBindingHelper {
    @JvmStatic
    fun registerKeyBinding(pKeyMapping: KeyMapping): KeyMapping =
        pKeyMapping.also { Minecraft.getInstance().keyMappings.add(it) }
}
