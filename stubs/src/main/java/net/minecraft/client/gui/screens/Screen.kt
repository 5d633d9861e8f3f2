// Stand-in for Minecraft's screens: a title and the widgets added on init. Mojang's and the
// intermediary member names delegate to one another, so that either override runs.
package net.minecraft.client.gui.screens

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.Font
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.Button
import net.minecraft.network.chat.Component

open class Screen(val title: Component) {
    val font = Font()
    var width = 0
    var height = 0
    val renderables = mutableListOf<Button>()

    val field_22785: Component get() = title
    val field_22793: Font get() = font
    val field_22789: Int get() = width
    val field_22790: Int get() = height

    /**
     * The Minecraft argument is ignored here; Minecraft stores it in the screen.
     */
    fun init(pMinecraft: Minecraft, pWidth: Int, pHeight: Int) {
        width = pWidth
        height = pHeight
        renderables.clear()
        init()
    }

    protected open fun init() = method_25426()
    protected open fun method_25426() {}

    fun addRenderableWidget(pWidget: Button): Button = pWidget.also { renderables.add(it) }
    fun method_37063(pWidget: Button): Button = addRenderableWidget(pWidget)

    /**
     * Added widgets are not drawn here, unlike in Minecraft's Screen.
     */
    open fun render(pGuiGraphics: GuiGraphics, pMouseX: Int, pMouseY: Int, pPartialTick: Float) =
        method_25394(pGuiGraphics, pMouseX, pMouseY, pPartialTick)

    open fun method_25394(pGuiGraphics: GuiGraphics, pMouseX: Int, pMouseY: Int, pPartialTick: Float) {}

    fun renderBackground(pGuiGraphics: GuiGraphics, pMouseX: Int, pMouseY: Int, pPartialTick: Float) {}
    fun method_25420(pGuiGraphics: GuiGraphics, pMouseX: Int, pMouseY: Int, pPartialTick: Float) =
        renderBackground(pGuiGraphics, pMouseX, pMouseY, pPartialTick)
}
