/*
 * Prefixes each key with voice.cobblemon_vocalized or button.cobblemon_vocalized to build a text
 * component; button spreads its varargs through as format arguments.
 */
package com.cobblemon.vocalized.common.internal

import kotlin.jvm.JvmStatic
import net.minecraft.class_2561
import net.minecraft.class_5250

object VocalizedLang {

    @JvmStatic
    fun voice(pKey: String) : class_5250{
        return class_2561.method_43471("voice.cobblemon_vocalized.${pKey}")
    }

    @JvmStatic
    fun button(pKey: String, vararg pArgs: Any) : class_5250{
        return class_2561.method_43469("button.cobblemon_vocalized.${pKey}", *pArgs)
    }
}
