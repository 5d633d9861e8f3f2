// Stand-in for ModMenu's API: a mod's config screen factory, found through the `modmenu` entrypoint.
package com.terraformersmc.modmenu.api

import net.minecraft.client.gui.screens.Screen

fun interface ConfigScreenFactory<S : Screen> {
    fun create(pParent: Screen?): S
}

interface ModMenuApi {
    fun getModConfigScreenFactory(): ConfigScreenFactory<*>
}
