// Stand-in for Fabric API's key bindings: the mapping joins the game's options; its bound key.
package net.fabricmc.fabric.api.client.keybinding.v1

import com.mojang.blaze3d.platform.InputConstants
import net.minecraft.client.KeyMapping
import net.minecraft.client.Minecraft

object KeyBindingHelper {
    @JvmStatic
    fun registerKeyBinding(pKeyMapping: KeyMapping): KeyMapping =
        pKeyMapping.also { Minecraft.getInstance().keyMappings.add(it) }

    @JvmStatic
    fun getBoundKeyOf(pKeyMapping: KeyMapping): InputConstants.Key = pKeyMapping.key
}
