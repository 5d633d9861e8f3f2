/*
 * Registers one voice controller on the client that listens for "hello there" while the Pokémon in
 * the selected party slot is sent out, and logs that it waves back. The registry polls isActive to
 * decide whether the controller listens. The match callback sets greeted, which keeps isActive
 * false until that Pokémon is no longer out, when the flag resets. The server hook only logs.
 */
package com.example.vocalized

import com.cobblemon.mod.common.client.CobblemonClient
import com.cobblemon.mod.common.pokemon.activestate.SentOutState
import com.cobblemon.vocalized.api.VocalizedEntry
import com.cobblemon.vocalized.api.VocalizedInitializer
import com.cobblemon.vocalized.api.client.VocalizedClientApi
import com.cobblemon.vocalized.api.server.VocalizedServerApi
import com.cobblemon.vocalized.api.voice.VoiceController
import com.cobblemon.vocalized.api.voice.VoicePipeline
import com.cobblemon.vocalized.common.client.VocalizedVoice
import org.apache.logging.log4j.LogManager

/**
 * An example side mod for Cobblemon: Vocalized, found through the Fabric entrypoint `vocalized`
 * (see fabric.mod.json) or through [VocalizedEntry] on NeoForge: saying "hello there" to the
 * Pokémon you just sent out makes it wave back, once each time it is sent out.
 */
@VocalizedEntry
class ExampleSideMod : VocalizedInitializer {
    override fun getModId(): String = "vocalized_example"

    override fun initializeClient(pClientApi: VocalizedClientApi) {
        // Registering in the client hook makes the controller known to the voice registry; the
        // server hook registers none.
        pClientApi.getVoiceRegistry().register(GreetingController())
        LOGGER.info("[Example] Client ready, speech model loaded: {}", pClientApi.isModelLoaded)
    }

    override fun initializeServer(pServerApi: VocalizedServerApi) {
        LOGGER.info("[Example] Server ready")
    }

    class GreetingController : VoiceController({ null }) {
        private var greeted = false

        override val isActive: Boolean
            get() {
                val pokemon = CobblemonClient.storage.getParty()[CobblemonClient.storage.selectedSlot]
                // Clearing the flag whenever the slot is empty or its Pokémon is not out lets the
                // greeting fire again after the next send-out.
                if (pokemon?.state !is SentOutState) greeted = false
                return pokemon?.state is SentOutState && !greeted
            }

        override fun getId(): String = "ExampleGreetingController"

        override fun buildPipeline(): VoicePipeline =
            VocalizedVoice.pipeline().createSubstringMatchPipeline(listOf("hello there"), {
                // Set first, so the next isActive check returns false and this match cannot repeat
                // for the same send-out.
                greeted = true
                val pokemon = CobblemonClient.storage.getParty()[CobblemonClient.storage.selectedSlot]
                LOGGER.info("[Example] {} waves back!", pokemon?.name)
            }, false)
    }

    companion object {
        private val LOGGER = LogManager.getLogger("vocalized_example")
    }
}
