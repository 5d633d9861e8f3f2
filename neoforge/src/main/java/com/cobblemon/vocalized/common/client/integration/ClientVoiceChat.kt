/*
 * Holds the voice chat client API, which is captured when the voice chat client finishes
 * initializing.
 */
package com.cobblemon.vocalized.common.client.integration

import de.maxhenkel.voicechat.api.VoicechatClientApi
import de.maxhenkel.voicechat.api.events.ClientVoicechatInitializationEvent
import kotlin.jvm.JvmStatic

object ClientVoiceChat {

    // Voicechat client API
    lateinit var clientApi: VoicechatClientApi

    @JvmStatic
    fun onClientInitialized(pClient: ClientVoicechatInitializationEvent) {
        // Reading clientApi before this runs throws, because the property is lateinit.
        clientApi = pClient.voicechat
    }

}
