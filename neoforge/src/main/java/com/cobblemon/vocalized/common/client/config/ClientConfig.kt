/*
 * Holds client voice settings, and its static setters change them only through
 * ConfigLoader.updateClientConfig, whose block receives a ClientConfig to edit. Voice mode is not
 * stored; it is derived from pushToTalk.
 */
package com.cobblemon.vocalized.common.client.config

import com.cobblemon.vocalized.common.config.ConfigLoader
import com.cobblemon.vocalized.common.voice.mode.VoiceMode

/**
 * The Client Configuration for Vocalize! Related to SVC Usage
 */
class ClientConfig {
    var useSimpleVoiceChatMicConfig: Boolean = false

    var pushToTalk: Boolean = false

    var micDevice: String = ""

    var debug: Boolean = false

    /**
     * Recomputed on each read: pushToTalk true gives PUSH_TO_TALK, false gives VOICE_ACTIVATED.
     */
    val voiceMode: VoiceMode get() {
        return if (pushToTalk) {
            VoiceMode.PUSH_TO_TALK
        } else {
            VoiceMode.VOICE_ACTIVATED
        }
    }
    companion object {
        @JvmStatic
        fun setSimpleVoiceChat(pValue: Boolean) {
            ConfigLoader.updateClientConfig {
                it.useSimpleVoiceChatMicConfig = pValue
            }
        }

        @JvmStatic
        fun setVoiceMode(pMode: VoiceMode) {
            ConfigLoader.updateClientConfig {
                // Any mode other than PUSH_TO_TALK clears the flag, so it reads back as
                // VOICE_ACTIVATED.
                it.pushToTalk = pMode == VoiceMode.PUSH_TO_TALK
            }
        }

        @JvmStatic
        fun updateMicDevice(pDevice: String?) {
            ConfigLoader.updateClientConfig {
                // A null device is stored as an empty string, so micDevice stays non-null.
                it.micDevice = pDevice ?: ""
            }
        }

        @JvmStatic
        fun setDebugMode(pDebug: Boolean) {
            ConfigLoader.updateClientConfig {
                it.debug = pDebug
            }
        }
    }
}
