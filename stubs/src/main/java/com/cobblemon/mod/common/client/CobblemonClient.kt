// Stand-in for Cobblemon's client state: the battle in progress and the player's party.
package com.cobblemon.mod.common.client

import com.cobblemon.mod.common.client.battle.ClientBattle
import com.cobblemon.mod.common.pokemon.Pokemon

object CobblemonClient {
    @Volatile
    var battle: ClientBattle? = null
    val storage = ClientStorageManager()
}

class ClientStorageManager {
    private val party = ClientParty()
    @Volatile
    var selectedSlot = 0

    fun getParty(): ClientParty = party
}

class ClientParty {
    val slots = arrayOfNulls<Pokemon>(6)

    operator fun get(pSlot: Int): Pokemon? = slots.getOrNull(pSlot)
}
