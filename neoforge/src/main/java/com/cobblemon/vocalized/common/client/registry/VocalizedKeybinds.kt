/*
 * Registers the push-to-talk and menu key mappings through VocalizedCommon, and checks whether a
 * mapping's bound key is currently held down.
 */
package com.cobblemon.vocalized.common.client.registry

import com.cobblemon.vocalized.common.VocalizedCommon
import com.mojang.blaze3d.platform.InputConstants
import kotlin.jvm.JvmField
import net.minecraft.client.KeyMapping
import net.minecraft.client.Minecraft

object VocalizedKeybinds {
    /**
     * Reads the mapping's current binding and polls the game window for that key, so a key the
     * user has rebound is respected.
     */
    fun isKeyDown(pKeyMapping: KeyMapping): Boolean {
        val key = pKeyMapping.key
        val window = Minecraft.getInstance().getWindow().window
        return InputConstants.isKeyDown(window, key.getValue())
    }

    @JvmField
    val PUSH_TO_TALK: KeyMapping = VocalizedCommon.registerKeybinds("push_to_talk", InputConstants.KEY_B)
    @JvmField
    val OPEN_MENU: KeyMapping = VocalizedCommon.registerKeybinds("vocalized_menu", InputConstants.KEY_K)
}
