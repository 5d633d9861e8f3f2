// Stand-in for the Simple Voice Chat API (not served by any registry): plugins, their event
// registration and the client's settings.
package de.maxhenkel.voicechat.api

import de.maxhenkel.voicechat.api.events.EventRegistration

/** Marks a plugin for SVC on NeoForge, which finds it in the mod scan data. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ForgeVoicechatPlugin

interface VoicechatApi

interface VoicechatPlugin {
    fun getPluginId(): String
    fun initialize(pApi: VoicechatApi) {}
    fun registerEvents(pRegistration: EventRegistration) {}
}

fun interface ConfigAccessor {
    fun getValue(pKey: String): String?
}
