// Stand-in for Minecraft's drawing context: nothing is drawn; the host prints screens as text.
package net.minecraft.client.gui

import net.minecraft.network.chat.Component

class Font

class GuiGraphics {
    fun drawCenteredString(pFont: Font, pText: Component, pX: Int, pY: Int, pColor: Int) {}
    fun method_27534(pFont: Font, pText: Component, pX: Int, pY: Int, pColor: Int) = drawCenteredString(pFont, pText, pX, pY, pColor)
}
