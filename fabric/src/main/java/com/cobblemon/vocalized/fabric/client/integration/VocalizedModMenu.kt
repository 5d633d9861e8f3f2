package com.cobblemon.vocalized.fabric.client.integration

import com.cobblemon.vocalized.common.client.gui.screen.VocalizedScreen
import com.terraformersmc.modmenu.api.ConfigScreenFactory
import com.terraformersmc.modmenu.api.ModMenuApi

import net.minecraft.class_437

/**
 * Fabric-specific mod menu integration that provides the configuration screen factory
 * for the Vocalized mod settings.
 * This class implements the ModMenuApi to integrate with the Mod Menu library,
 * allowing players to access the mod's configuration screen through the mod's entry
 * in the Mod Menu interface.
 */
class VocalizedModMenu : ModMenuApi {
    override fun getModConfigScreenFactory(): ConfigScreenFactory<*> {
        // The parent screen is ignored; the factory always returns a fresh VocalizedScreen, the
        // same screen the OPEN_MENU key opens.
        return ConfigScreenFactory { parent: class_437? -> VocalizedScreen() }
    }
}
