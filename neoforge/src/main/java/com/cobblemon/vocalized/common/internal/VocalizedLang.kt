/*
 * Builds translatable text components by appending a caller-given suffix to a fixed key prefix.
 */
package com.cobblemon.vocalized.common.internal

import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent

object VocalizedLang {

    @JvmStatic
    fun voice(pKey: String): MutableComponent {
        // Example: pKey "greet" yields key voice.cobblemon_vocalized.greet, with no format
        // arguments.
        return Component.translatable("voice.cobblemon_vocalized.$pKey")
    }

    /** Translatable component under the button key namespace, formatted with [pArgs]. */
    @JvmStatic
    fun button(pKey: String, vararg pArgs: Any): MutableComponent {
        return Component.translatable("button.cobblemon_vocalized.$pKey", *pArgs)
    }

}
