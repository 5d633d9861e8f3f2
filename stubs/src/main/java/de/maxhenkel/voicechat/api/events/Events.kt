// Stand-in for the Simple Voice Chat API's events.
package de.maxhenkel.voicechat.api.events

import de.maxhenkel.voicechat.api.VoicechatClientApi
import java.util.function.Consumer

interface EventRegistration {
    fun <T> registerEvent(pEventClass: Class<T>, pListener: Consumer<T>)
}

class ClientVoicechatInitializationEvent(val voicechat: VoicechatClientApi)
