/*
 * Registers as a Forge voice chat plugin whose only job is to pass the client initialization event
 * to ClientVoiceChat, so the client API is captured.
 */
package com.cobblemon.vocalized.common.integration

import com.cobblemon.vocalized.common.client.integration.ClientVoiceChat
import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin
import de.maxhenkel.voicechat.api.VoicechatApi
import de.maxhenkel.voicechat.api.VoicechatPlugin
import de.maxhenkel.voicechat.api.events.ClientVoicechatInitializationEvent
import de.maxhenkel.voicechat.api.events.EventRegistration

@ForgeVoicechatPlugin
class SimpleVoiceChat : VoicechatPlugin {

    override fun getPluginId(): String {
        return "cobblemon_vocalized"
    }

    override fun initialize(pApi: VoicechatApi) {
    }

    override fun registerEvents(pRegistration: EventRegistration) {
        // The method reference stores the event's client API in ClientVoiceChat.clientApi when the
        // voice chat client initializes.
        pRegistration.registerEvent(ClientVoicechatInitializationEvent::class.java, ClientVoiceChat::onClientInitialized)
    }

}
