// Stand-in for Cobblemon's client-side battle: sides, actors, active Pokémon and the requests
// the player must answer; once all are answered the choices go to the server.
package com.cobblemon.mod.common.client.battle

import com.cobblemon.mod.common.CobblemonNetwork
import com.cobblemon.mod.common.battles.ShowdownActionResponse
import com.cobblemon.mod.common.battles.ShowdownMoveset
import com.cobblemon.mod.common.net.messages.server.BattleSelectActionsPacket
import java.util.UUID

class ClientBattle(val sides: List<ClientBattleSide>) {
    @Volatile
    var mustChoose = false
    val pendingActionRequests = mutableListOf<SingleActionRequest>()

    init {
        sides.forEach { it.battle = this }
    }

    fun getFirstUnansweredRequest(): SingleActionRequest? = pendingActionRequests.firstOrNull { it.response == null }

    fun getParticipatingActor(pUuid: UUID): ClientBattleActor? = sides.flatMap { it.actors }.firstOrNull { it.uuid == pUuid }

    @Synchronized
    fun checkForFinishedChoosing() {
        if (!mustChoose || getFirstUnansweredRequest() != null) return
        mustChoose = false
        CobblemonNetwork.sendToServer(BattleSelectActionsPacket(pendingActionRequests.map { it.response!! }))
    }
}

class ClientBattleSide(val actors: List<ClientBattleActor>) {
    lateinit var battle: ClientBattle
    val activeClientBattlePokemon: List<ActiveClientBattlePokemon> get() = actors.flatMap { it.activePokemon }

    init {
        actors.forEach { it.side = this }
    }
}

class ClientBattleActor(val showdownId: String, val uuid: UUID, pActiveCount: Int) {
    lateinit var side: ClientBattleSide
    val activePokemon = List(pActiveCount) { ActiveClientBattlePokemon(this, showdownId + ('a' + it)) }
}

class ActiveClientBattlePokemon(val actor: ClientBattleActor, val pnx: String) {
    override fun toString(): String = pnx
}

class SingleActionRequest(val activePokemon: ActiveClientBattlePokemon, val moveSet: ShowdownMoveset?) {
    @Volatile
    var response: ShowdownActionResponse? = null
}
