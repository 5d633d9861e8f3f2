// Stand-in for Cobblemon's packets and their handlers.
package com.cobblemon.mod.common.api.net

import net.minecraft.client.Minecraft
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerPlayer

/**
 * No encode method here, unlike Cobblemon's NetworkPacket.
 */
interface NetworkPacket<T : NetworkPacket<T>> : CustomPacketPayload

interface PacketHandler<T>

interface ClientNetworkPacketHandler<T> : PacketHandler<T> {
    fun handle(pPacket: T, pClient: Minecraft)
}

interface ServerNetworkPacketHandler<T> : PacketHandler<T> {
    fun handle(pPacket: T, pServer: MinecraftServer, pPlayer: ServerPlayer)
}
