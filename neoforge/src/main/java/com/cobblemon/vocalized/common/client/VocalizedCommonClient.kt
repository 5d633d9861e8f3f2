/*
 * Sets up client-side voice control by initializing the platform side and the voice pipeline, then
 * registering the battle and recall controllers with a per-tick update. It also decides whether
 * the player is currently speaking. isSpeaking checks its sources in priority order: Simple Voice
 * Chat mute state, then always-on, then the push-to-talk key.
 */
package com.cobblemon.vocalized.common.client

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.platform.events.PlatformEvents
import com.cobblemon.vocalized.common.api_impl.VoiceRegistryImpl
import com.cobblemon.vocalized.common.client.controller.battle.BattleVoiceController
import com.cobblemon.vocalized.common.client.controller.recall.RecallVoiceController
import com.cobblemon.vocalized.common.client.integration.ClientVoiceChat
import com.cobblemon.vocalized.common.client.registry.VocalizedKeybinds
import com.cobblemon.vocalized.common.config.ConfigLoader
import com.cobblemon.vocalized.common.platform.SideModManager
import net.minecraft.server.packs.resources.ResourceManager

object VocalizedCommonClient {
    fun initClient(pResourceManager: ResourceManager) {
        SideModManager.getInstance().initClient()
        VocalizedVoice.initSync(pResourceManager)
        // Each reload calls this again: the controllers and their tick are registered once
        if (VoiceRegistryImpl.getByType(BattleVoiceController::class.java) != null) return

        // Voice registry + controllers
        VoiceRegistryImpl.registerAll(listOf(
            BattleVoiceController(),
            RecallVoiceController()
        ))


        try {
            // Preload the speech model up front; failures are ignored
            VocalizedVoice.pipeline().preloadModel()
        } catch (_: Exception) {}

        // Subscribed only on the first call, because later calls return at the registry check, so
        // tickAll runs once per client tick.
        PlatformEvents.CLIENT_TICK_POST.subscribe { VoiceRegistryImpl.tickAll() }
    }

    fun useSimpleVoiceChatMicConfig(): Boolean {
        return ConfigLoader.clientConfig.useSimpleVoiceChatMicConfig && Cobblemon.implementation.isModInstalled("voicechat")
    }

    fun isSpeaking(): Boolean {
        // Simple Voice Chat mode applies only when it is enabled in config and the voicechat mod
        // is installed. In that mode pushToTalk is ignored.
        if (useSimpleVoiceChatMicConfig()) {
            return !ClientVoiceChat.clientApi.isMuted
        } else if (!ConfigLoader.clientConfig.pushToTalk) {
            return true
        }

        return VocalizedKeybinds.isKeyDown(VocalizedKeybinds.PUSH_TO_TALK)
    }
}
