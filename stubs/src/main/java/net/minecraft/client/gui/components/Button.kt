// Stand-in for Minecraft's buttons: a message, an active flag and the action run when pressed.
package net.minecraft.client.gui.components

import net.minecraft.network.chat.Component

class Button private constructor(var message: Component, private val onPress: OnPress) {
    var active = true
    var field_22763: Boolean
        get() = active
        set(pValue) { active = pValue }

    fun method_25355(pMessage: Component) {
        message = pMessage
    }

    fun onPress() {
        if (active) onPress.onPress(this)
    }

    fun interface OnPress {
        fun onPress(pButton: Button)
    }

    class Builder(private val message: Component, private val onPress: OnPress) {
        /**
         * Position and size are ignored here; Minecraft's builder stores them as the widget's
         * bounds.
         */
        fun pos(pX: Int, pY: Int) = this
        fun size(pWidth: Int, pHeight: Int) = this
        fun build() = Button(message, onPress)
        fun method_46433(pX: Int, pY: Int) = pos(pX, pY)
        fun method_46437(pWidth: Int, pHeight: Int) = size(pWidth, pHeight)
        fun method_46431() = build()
    }

    companion object {
        @JvmStatic
        fun builder(pMessage: Component, pOnPress: OnPress) = Builder(pMessage, pOnPress)
        fun method_46430(pMessage: Component, pOnPress: OnPress) = builder(pMessage, pOnPress)
    }
}
