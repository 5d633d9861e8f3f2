/*
 * Registers the push-to-talk and menu keybinds through VocalizedCommon.registerKeybinds with
 * default GLFW codes, and isKeyDown polls any mapping's current key against the game window.
 */
package com.cobblemon.vocalized.common.client.registry

import com.cobblemon.vocalized.common.VocalizedCommon
import kotlin.jvm.JvmField
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_3675

object VocalizedKeybinds {
    fun isKeyDown(pKeyMapping: class_304): Boolean {
        // Asks Fabric's helper for the key currently bound to the mapping, so a user's rebinding
        // is honoured instead of the default code.
        val key = KeyBindingHelper.getBoundKeyOf(pKeyMapping)
        val window = class_310.method_1551().method_22683().method_4490()
        return class_3675.method_15987(window, key.method_1444())
    }
    // GLFW key code 66 = B
    @JvmField
    val PUSH_TO_TALK: class_304 = VocalizedCommon.registerKeybinds("push_to_talk", 66)

    // GLFW key code 75 = K
    @JvmField
    val OPEN_MENU: class_304 = VocalizedCommon.registerKeybinds("vocalized_menu", 75)
}
