// Stand-in for Cobblemon's battle data: move targets, move sets and the answers to a request.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.moves.Moves
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon

/** Who a move can aim at: the Pokémon to choose from, or null when there is no choice. */
enum class MoveTarget {
    normal, any, adjacentFoe, self, allAdjacent, allAdjacentFoes;

    fun targetList(pUser: ActiveClientBattlePokemon): List<ActiveClientBattlePokemon>? {
        val everyone = pUser.actor.side.battle.sides.flatMap { it.activeClientBattlePokemon }
        val foes = everyone.filter { it.actor.side != pUser.actor.side }
        return when (this) {
            normal, any -> everyone.filter { it != pUser }
            adjacentFoe -> foes
            else -> null
        }
    }
}

class InBattleMove(val id: String) {
    val target: MoveTarget get() = Moves.getByNameOrDummy(id).target
}

class ShowdownMoveset(val moves: List<InBattleMove>)

sealed class ShowdownActionResponse

data class MoveActionResponse(val moveName: String, val targetPnx: String?, val gimmickID: String?) : ShowdownActionResponse()

class ForfeitActionResponse : ShowdownActionResponse() {
    override fun toString(): String = "ForfeitActionResponse"
}
