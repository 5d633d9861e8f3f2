/*
 * Listens for spoken move names or forfeit phrases during a Cobblemon client battle and turns a
 * recognized phrase into the player's pending battle response. The isActive check allows listening
 * only while a battle exists, the player is speaking and a choice is still owed. Both
 * buildPipeline and getPhrases rebuild the vocabulary from the first unanswered request's move set
 * and add the fixed forfeit phrases. When the substring-match pipeline reports a match, the
 * callback tests the forfeit phrases first and otherwise maps the text to a move. It then writes a
 * ForfeitActionResponse or MoveActionResponse into the request and asks the battle to check
 * whether choosing is finished. The companion helpers read battle and player state at call time to
 * pick a target and the opposing side.
 */
package com.cobblemon.vocalized.common.client.controller.battle

import com.cobblemon.mod.common.api.moves.Moves
import com.cobblemon.mod.common.battles.ForfeitActionResponse
import com.cobblemon.mod.common.battles.MoveActionResponse
import com.cobblemon.mod.common.client.CobblemonClient
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon
import com.cobblemon.mod.common.client.battle.ClientBattle
import com.cobblemon.mod.common.client.battle.ClientBattleActor
import com.cobblemon.mod.common.client.battle.ClientBattleSide
import com.cobblemon.mod.common.client.battle.SingleActionRequest
import com.cobblemon.vocalized.api.voice.VoiceController
import com.cobblemon.vocalized.api.voice.VoicePipeline
import com.cobblemon.vocalized.common.battle.move.MoveChoice
import com.cobblemon.vocalized.common.client.VocalizedCommonClient
import com.cobblemon.vocalized.common.client.VocalizedVoice
import com.cobblemon.vocalized.common.voice.pipeline.VocalizedVoicePipeline
import net.minecraft.client.Minecraft
import net.minecraft.world.entity.player.Player
import java.util.Locale

class BattleVoiceController : VoiceController({ null }) {
    private val pipelineFactory: VocalizedVoicePipeline = VocalizedVoice.pipeline()

    // Kept lowercase because the match callback compares them against lowercased recognized text;
    // they serve both as vocabulary and as the forfeit test.
    private val forfeitPhrases = listOf(
        "i forfeit",
        "i lose",
        "i quit",
        "i give up"
    )
    override fun getId(): String = "BattleVoiceController"
    override fun threadName(): String = "Cobblemon-BattleVoicePipeline"

    // All three conditions must hold, so listening stops as soon as the request is answered or the
    // player stops speaking.
    override val isActive: Boolean get() {
        val battle = CobblemonClient.battle ?: return false
        if (!VocalizedCommonClient.isSpeaking()) return false

        return battle.mustChoose && battle.getFirstUnansweredRequest() != null
    }

    override fun buildPipeline(): VoicePipeline? {
        val context = extractContext() ?: return null
        val moveChoices = extractMoveChoices(context.request)
        // With no move set, no pipeline is built, so forfeit phrases cannot be heard either.
        if (moveChoices.isEmpty()) return null

        val moveDisplayNames = moveChoices.map { it.displayName }
        val phrases = mutableListOf<String>().apply {
            addAll(moveDisplayNames)
            addAll(forfeitPhrases)
        }

        return pipelineFactory.createSubstringMatchPipeline(
            phrases,
            { matched ->
                val normalizedMatch = matched.trim().lowercase(Locale.ROOT)
                // Forfeit wins over moves: any recognized text containing, for example, "i quit"
                // is treated as a forfeit even if it also names a move.
                val isForfeit = forfeitPhrases.any {
                    val normalized = it.trim().lowercase(Locale.ROOT)
                    normalizedMatch == normalized || normalizedMatch.contains(normalized)
                }
                if (!isForfeit) {
                    handleMoveMatch(matched, moveChoices)
                } else {
                    handleForfeitMatch()
                }
            },
            false
        )
    }

    private fun handleMoveMatch(matchedDisplayName: String?, moveChoices: List<MoveChoice>) {
        if (matchedDisplayName == null) return
        val normalizedMatch = matchedDisplayName.trim().lowercase(Locale.ROOT)
        val chosen = findMatchingMove(normalizedMatch, moveChoices) ?: return
        // A null target makes selectMove resolve one from the move's target rules.
        selectMove(chosen.id, null)
    }

    private fun handleForfeitMatch() {
        val battle = CobblemonClient.battle ?: return
        val request = battle.getFirstUnansweredRequest() ?: return
        // Leaves alone a response that has already been set, for example by an earlier match, so
        // it is not overwritten.
        if (request.response != null) return
        request.response = ForfeitActionResponse()
        battle.checkForFinishedChoosing()
    }

    // Example: with moves Cut and Fury Cutter and the match "fury cutter", Cut is stored as the
    // contains match, but Fury Cutter matches exactly and is returned. For "use cut now", only Cut
    // is contained, so Cut is returned.
    private fun findMatchingMove(normalizedMatch: String, moveChoices: List<MoveChoice>): MoveChoice? {
        // Prefer an exact match, then fall back to a contains match.
        var containsMatch: MoveChoice? = null
        for (choice in moveChoices) {
            val displayName = choice.displayName.trim().lowercase(Locale.ROOT)
            // Blank names are skipped so they can never be picked as a contains match.
            if (displayName.isBlank()) continue
            if (displayName == normalizedMatch) return choice
            // Only the first contains match in list order is kept; a later exact match still
            // overrides it.
            if (containsMatch == null && normalizedMatch.contains(displayName)) {
                containsMatch = choice
            }
        }

        return containsMatch
    }

    // Returns null unless there is a battle, a local player who is a participant in it, and an
    // unanswered request that carries a move set.
    private fun extractContext(): Context? {
        val battle = CobblemonClient.battle ?: return null
        val player = Minecraft.getInstance().player ?: return null
        val self = battle.getParticipatingActor(player.uuid) ?: return null
        val request = battle.getFirstUnansweredRequest() ?: return null
        if (request.moveSet == null) return null
        val user = request.activePokemon
        return Context(battle, player, self, request, user)
    }

    override fun getPhrases(): List<String>? {
        val context = extractContext() ?: return null
        val moveChoices = extractMoveChoices(context.request)
        if (moveChoices.isEmpty()) return null

        val phrases = mutableListOf<String>()
        for (choice in moveChoices) {
            val displayName = choice.displayName.trim()
            if (displayName.isEmpty()) continue
            phrases.add(displayName)
            // Both the original and lowercase forms are offered; distinct() then drops duplicates,
            // such as names that are already lowercase and any repeated moves.
            phrases.add(displayName.lowercase(Locale.ROOT))
        }

        phrases.addAll(forfeitPhrases)
        return phrases.distinct()
    }

    private data class Context(
        val battle: ClientBattle,
        val player: Player,
        val self: ClientBattleActor,
        val request: SingleActionRequest,
        val user: ActiveClientBattlePokemon,
    )

    companion object {
        @JvmStatic
        fun selectMove(chosenMoveId: String?, targetPnx: String?) {
            val battle = CobblemonClient.battle ?: return
            val request = battle.getFirstUnansweredRequest() ?: return
            // Same guard as for forfeit: an already answered request is left unchanged.
            if (request.response != null) return

            // Use the supplied target if any, otherwise resolve one from the move.
            val resolvedTarget = targetPnx ?: resolveTarget(chosenMoveId, request, battle)

            // A null move id leaves the response null, but the battle is still asked to re-check
            // finished choosing.
            request.response = chosenMoveId?.let { MoveActionResponse(it, resolvedTarget, null) }
            battle.checkForFinishedChoosing()
        }

        @JvmStatic
        fun resolveTarget(
            chosenMoveId: String?,
            request: SingleActionRequest,
            battle: ClientBattle,
        ): String? {
            // Returns no target when the chosen id is not in the request's move set.
            val moveTemplate = request.moveSet?.moves?.firstOrNull { it.id == chosenMoveId }
                ?: return null

            // A null or empty target list also yields no target.
            val validTargets = moveTemplate.target
                .targetList(request.activePokemon)
                ?.takeIf { it.isNotEmpty() }
                ?: return null

            if (validTargets.size == 1) return validTargets.first().pnx

            // Multiple targets: fall back to the first active opposing Pokémon if it is one, else the first target.
            val playerUUID = Minecraft.getInstance().player?.uuid ?: return null
            val self = battle.getParticipatingActor(playerUUID) ?: return null
            val foePnx = findFirstOpposingActivePokemon(battle, self)?.pnx
            // Example: if the valid targets are an ally slot and a foe slot, and the foe slot is
            // the first active Pokémon on the opposing side, the foe is chosen. If that Pokémon is
            // not a valid target, the first valid target is used.
            return validTargets.firstOrNull { it.pnx == foePnx }?.pnx ?: validTargets.first().pnx
        }

        /**
         * Extracts the list of move choices from a given single action request.
         * If the request is null or has no move set, returns an empty list.
         *
         * @param pRequest The single action request to extract move choices from.
         * @return A list of [MoveChoice] objects representing the available moves, or an empty list if none exist.
         */
        @JvmStatic
        fun extractMoveChoices(pRequest: SingleActionRequest?): List<MoveChoice> {
            return pRequest?.moveSet?.moves
                ?.map { moveTemplate ->
                    val move = Moves.getByNameOrDummy(moveTemplate.id)
                    MoveChoice(
                        moveTemplate.id,
                        move.displayName.string,
                        move.target,
                    )
                }
                ?: emptyList()
        }

        @JvmStatic
        fun findFirstOpposingActivePokemon(pBattle: ClientBattle?, pActor: ClientBattleActor?): ActiveClientBattlePokemon? {
            val side = findOpposingSide(pBattle, pActor) ?: return null
            // Null when the opposing side has no active Pokémon.
            return side.activeClientBattlePokemon.firstOrNull()
        }

        @JvmStatic
        fun findOpposingSide(pBattle: ClientBattle?, pActor: ClientBattleActor?): ClientBattleSide? {
            if (pBattle == null) return null
            // Picks the first side whose actors do not include pActor; if pActor is null, no side
            // contains it, so the first side is returned.
            return pBattle.sides.firstOrNull { !it.actors.contains(pActor) }
        }
    }
}
