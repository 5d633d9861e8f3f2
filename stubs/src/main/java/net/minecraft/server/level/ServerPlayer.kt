// Stand-in for Minecraft's server-side player and its connection.
package net.minecraft.server.level

import java.util.UUID
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.server.MinecraftServer
import net.minecraft.world.entity.player.Player

class ServerPlayer(pUuid: UUID, pServer: MinecraftServer) : Player(pUuid, pServer) {
    val connection = Connection()

    class Connection {
        val sent = mutableListOf<CustomPacketPayload>()
        // Payloads are only recorded in sent, never transmitted.
        fun send(pPacket: CustomPacketPayload) {
            sent.add(pPacket)
        }
    }
}
