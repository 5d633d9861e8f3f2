// Stand-in for Cobblemon (not served by any registry): the platform's mod lookup and the
// client-to-server network.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.api.net.NetworkPacket
import net.minecraft.client.Minecraft
import net.minecraft.server.level.ServerPlayer

object Cobblemon {
    lateinit var implementation: CobblemonImplementation
}

fun interface CobblemonImplementation {
    fun isModInstalled(pModId: String): Boolean
}

object CobblemonNetwork {
    fun sendToServer(pPacket: NetworkPacket<*>) {
        Minecraft.getInstance().connection?.send(pPacket)
    }
}

interface NetworkManager {
    fun sendPacketToPlayer(player: ServerPlayer, packet: NetworkPacket<*>)
    fun sendToServer(packet: NetworkPacket<*>)
}
