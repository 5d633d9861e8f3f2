package com.cobblemon.vocalized.common

import com.cobblemon.vocalized.common.platform.SideModManager
import com.mojang.blaze3d.platform.InputConstants

import kotlin.jvm.JvmStatic

import net.minecraft.client.KeyMapping

/**
 * Common side entry points.
 */
object VocalizedCommon {
    /**
     * Initializes common; actual side.
     */
    @JvmStatic
    fun initCommon() {
        // Common (shared) initialization
        SideModManager.getInstance().initCommon()
    }

    /**
     * Initializes server; actual side.
     */
    @JvmStatic
    fun initServer() {
        // Server only init
        SideModManager.getInstance().initServer()
    }

    /**
     * Only builds the mapping, so the caller must register the returned KeyMapping itself.
     */
    @JvmStatic
    fun registerKeybinds(pName: String, pKey: Int): KeyMapping {
        // KEYSYM means pKey is a keyboard key code. The prefix matches Vocalized.MOD_ID, so
        // "listen" gives key.cobblemon_vocalized.listen.
        return KeyMapping(
            "key.cobblemon_vocalized." + pName,
            InputConstants.Type.KEYSYM,
            pKey,
            "key.cobblemon_vocalized.category"
        )
    }
}
