package com.cobblemon.vocalized.common

import com.cobblemon.vocalized.common.platform.SideModManager
import net.minecraft.class_304
import net.minecraft.class_3675

object VocalizedCommon
{

    /**
     * Initializes common elements of the mod.
     */
    @JvmStatic
    fun initCommon() {
        // SideModManager ignores repeat calls, so calling this more than once is harmless.
        SideModManager.getInstance().initCommon()
    }


    /**
     * Initializes server-side elements of the mod.
     */
    @JvmStatic
    fun initServer() {
        SideModManager.getInstance().initServer()
    }

    /**
     * Creates a keybind for the given name and default key.
     */
    @JvmStatic
    fun registerKeybinds(    pName: String,
                             pKey: Int,
    ): class_304 {
        // The name is prefixed into the mod's key namespace, e.g. "push_to_talk" becomes
        // "key.cobblemon_vocalized.push_to_talk". All keys share one category.
        return class_304(
            "key.cobblemon_vocalized.${pName}",
            class_3675.class_307.field_1668,
            pKey,
            "key.cobblemon_vocalized.category"
        )
    }
}
