// Stand-in for NeoForge's config screen extension point, used by the mod list's config button.
package net.neoforged.neoforge.client.gui

import net.minecraft.client.gui.screens.Screen
import net.neoforged.fml.ModContainer

fun interface IConfigScreenFactory {
    fun createScreen(pContainer: ModContainer, pModListScreen: Screen): Screen
}
