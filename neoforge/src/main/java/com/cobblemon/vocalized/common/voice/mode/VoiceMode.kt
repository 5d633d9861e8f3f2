/*
 * Two voice input modes, each holding a translated label; displayName reads the label text on
 * every access, and toggle swaps one mode for the other.
 */
package com.cobblemon.vocalized.common.voice.mode

import com.cobblemon.vocalized.common.internal.VocalizedLang
import net.minecraft.network.chat.MutableComponent

enum class VoiceMode(private val mutableText: MutableComponent) {
    PUSH_TO_TALK(VocalizedLang.voice("push_to_talk")),
    VOICE_ACTIVATED(VocalizedLang.voice("voice_activated"));

    val displayName: String get() = mutableText.string

    fun toggle(): VoiceMode {
        return if (this == PUSH_TO_TALK) VOICE_ACTIVATED else PUSH_TO_TALK
    }
}
