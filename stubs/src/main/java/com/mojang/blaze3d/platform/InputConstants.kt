// Stand-in for Minecraft's keyboard input: the keys the host holds down.
package com.mojang.blaze3d.platform

import java.util.concurrent.ConcurrentHashMap

object InputConstants {
    const val KEY_B: Int = 66
    const val KEY_K: Int = 75

    /** GLFW key codes of the keys held down now. */
    val heldKeys: MutableSet<Int> = ConcurrentHashMap.newKeySet()

    enum class Type { KEYSYM }

    class Key(private val value: Int) {
        fun getValue(): Int = value
        fun method_1444(): Int = getValue()
    }

    /**
     * Reads heldKeys, where Minecraft asks GLFW.
     */
    fun isKeyDown(pWindow: Long, pKey: Int): Boolean = pWindow != 0L && pKey in heldKeys
}

class Window {
    val window: Long = 1L
    fun method_4490(): Long = window
}
