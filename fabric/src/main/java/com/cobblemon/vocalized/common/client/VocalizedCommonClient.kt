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
import net.minecraft.class_3300

object VocalizedCommonClient {

    /**
     * Initializes client-side elements of the mod.
     */
    fun initClient(pResourceManager: class_3300) {
        // Side mods are initialized before the voice pipeline below, so on the first call their
        // isModelLoaded check can report false.
        SideModManager.getInstance().initClient()

        // Initialize voice synchronously
        VocalizedVoice.initSync(pResourceManager)
        // Each reload calls this again: the controllers and their tick are registered once
        if (VoiceRegistryImpl.getByType(BattleVoiceController::class.java) != null) return
        // Register built-in controllers with the registry
        VoiceRegistryImpl.registerAll(listOf(
            BattleVoiceController(),
            RecallVoiceController()
        ))
        // Preload the model so first use isn't blocked
        try {
            // Warms the model up now so the first voice command does not wait for it.
            VocalizedVoice.pipeline().preloadModel()
        } catch (_: Exception) {
            // ignore preloading errors here, e.g. when the pipeline was not initialized
        }

        // Drive controller ticks at end of client tick
        PlatformEvents.CLIENT_TICK_POST.subscribe { VoiceRegistryImpl.tickAll() }

    }


    /**
     * Returns true when SimpleVoiceChat integration is enabled by config and installed.
     */
    fun useSimpleVoiceChatMicConfig(): Boolean {
        // The config flag alone does nothing when the "voicechat" mod is not installed.
        return ConfigLoader.clientConfig.useSimpleVoiceChatMicConfig && Cobblemon.implementation.isModInstalled("voicechat")
    }

    /**
     * Decides whether mic input counts as speech. When Simple Voice Chat is used, its mute state
     * decides and the push-to-talk key is ignored.
     */
    fun isSpeaking(): Boolean {
        return if (useSimpleVoiceChatMicConfig()) {
            !ClientVoiceChat.clientApi.isMuted()
        } else {
            // Respect push-to-talk toggle from client config: if disabled, treat as speaking/always-on
            if (!ConfigLoader.clientConfig.pushToTalk) true else VocalizedKeybinds.isKeyDown(VocalizedKeybinds.PUSH_TO_TALK)
        }
    }
}
