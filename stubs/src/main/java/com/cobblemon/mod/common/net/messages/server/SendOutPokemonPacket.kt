// Stand-in for Cobblemon's packets to the server: send out (or recall) a party slot, and the
// battle's chosen actions.
package com.cobblemon.mod.common.net.messages.server

import com.cobblemon.mod.common.api.net.NetworkPacket
import com.cobblemon.mod.common.battles.ShowdownActionResponse

data class SendOutPokemonPacket(val slot: Int) : NetworkPacket<SendOutPokemonPacket>

data class BattleSelectActionsPacket(val showdownActionResponses: List<ShowdownActionResponse>) :
    NetworkPacket<BattleSelectActionsPacket>
