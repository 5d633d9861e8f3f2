/*
 * Two voice input modes, each holding a label from VocalizedLang; displayName reads that label's
 * string on every access, and toggle flips between the two.
 */
package com.cobblemon.vocalized.common.voice.mode

import com.cobblemon.vocalized.common.internal.VocalizedLang
import net.minecraft.class_5250

enum class VoiceMode(private val text: class_5250) {
    PUSH_TO_TALK(VocalizedLang.voice("push_to_talk")),
    VOICE_ACTIVATED(VocalizedLang.voice("voice_activated"));

    val displayName: String get() = this.text.string

    fun toggle(): VoiceMode = if (this == PUSH_TO_TALK) VOICE_ACTIVATED else PUSH_TO_TALK
}
