package com.cobblemon.vocalized.common.client.controller.recall

import com.cobblemon.mod.common.CobblemonNetwork
import com.cobblemon.mod.common.client.CobblemonClient
import com.cobblemon.mod.common.net.messages.server.SendOutPokemonPacket
import com.cobblemon.mod.common.pokemon.activestate.SentOutState
import com.cobblemon.vocalized.api.voice.VoiceController
import com.cobblemon.vocalized.api.voice.VoicePipeline
import com.cobblemon.vocalized.common.client.VocalizedVoice

/**
 * Listens for phrases that should trigger sending the active Pokémon back to its Poké Ball.
 *
 * The controller builds a substring matcher so utterances like "recall My Pokémon please"
 * or "return Cool Dude" invoke the recall. If the client already knows the targeted
 * Pokémon is in a ball (no longer `SentOutState`), we simply ignore the request.
 */
class RecallVoiceController : VoiceController({ null })
{
    private val pipelineFactory = VocalizedVoice.pipeline()
    // Substring matching, so "please come back" also triggers a recall.
    private val phrases = listOf("recall","return","come back","go back","get back")

    override fun getId() = "RecallVoiceController"

    override fun getPhrases(): List<String> = phrases.toList()

    override fun threadName(): String = "Cobblemon-RecallVoicePipeline"

    override val isActive: Boolean get()
    {
        // Active only outside battle and while the selected party member is sent out.
        val pokemon = CobblemonClient.storage.getParty().get(CobblemonClient.storage.selectedSlot) ?: return false
        if(CobblemonClient.battle != null) return false
        return pokemon.state is SentOutState
    }

    override fun buildPipeline(): VoicePipeline =
        pipelineFactory.createSubstringMatchPipeline(
            pPhrases = phrases,
            pOnMatch = { _ -> handleMatch() },
            pStopAfterMatch = false
        )

    private fun handleMatch()
    {
        // Rechecked at match time, because battle and party state can change while the pipeline
        // runs.
        if(CobblemonClient.battle != null) return

        val pokemon = CobblemonClient.storage.getParty().get(CobblemonClient.storage.selectedSlot) ?: return
        if(pokemon.state !is SentOutState) return

        // Sent only while the selected member is out, as checked above.
        CobblemonNetwork.sendToServer(SendOutPokemonPacket(CobblemonClient.storage.selectedSlot))
    }
}
