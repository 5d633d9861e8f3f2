/*
 * Registers the vocalized packet payloads with NeoForge and sends packets in both directions.
 * registerMessages builds two registrars for the "cobblemon" namespace at the same protocol
 * version: one runs handlers on the main thread and the other on the network thread. Each
 * server-to-client payload is wrapped in NeoForgePacketInfo and sent to one of them based on its
 * handler type, while every client-to-server payload goes to the main-thread registrar. The send
 * methods cast the packet to CustomPacketPayload, so a packet that does not implement it throws
 * ClassCastException.
 */
package com.cobblemon.vocalized.neoforge.net

import com.cobblemon.mod.common.NetworkManager
import com.cobblemon.mod.common.api.net.NetworkPacket
import com.cobblemon.mod.common.client.net.data.DataRegistrySyncPacketHandler
import com.cobblemon.vocalized.common.net.VocalizedNetwork
import net.minecraft.client.Minecraft
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent
import net.neoforged.neoforge.network.registration.HandlerThread

object NeoForgeNetworkManager : NetworkManager {
    const val PROTOCOL_VERSION = "1.0.0"

    fun registerMessages(event: RegisterPayloadHandlersEvent) {
        val registrar = event.registrar("cobblemon").versioned(PROTOCOL_VERSION).executesOn(HandlerThread.MAIN)
        val netRegistrar = event.registrar("cobblemon").versioned(PROTOCOL_VERSION).executesOn(HandlerThread.NETWORK)
        val syncPackets = hashSetOf<ResourceLocation>()
        val asyncPackets = hashSetOf<ResourceLocation>()
        VocalizedNetwork.s2cPayloads.map { NeoForgePacketInfo(it) }.forEach { packetInfo ->
            // Data registry syncs are handled on the network thread, everything else on the main thread
            val handleAsync = packetInfo.info.handler is DataRegistrySyncPacketHandler<*>
            if (handleAsync) {
                asyncPackets.add(packetInfo.info.id)
            } else {
                syncPackets.add(packetInfo.info.id)
            }

            // The local registrar shadows the main-thread one, so only data registry sync payloads
            // get the network-thread registrar.
            val registrar = if (handleAsync) netRegistrar else registrar
            packetInfo.registerToClient(registrar)
        }
        // Server-bound handlers all run on the main thread, so they can touch server state
        // directly.
        VocalizedNetwork.c2sPayloads.map { NeoForgePacketInfo(it) }.forEach { packetInfo -> packetInfo.registerToServer(registrar) }
    }

    override fun sendPacketToPlayer(player: ServerPlayer, packet: NetworkPacket<*>) {
        player.connection.send(packet as CustomPacketPayload)
    }

    override fun sendToServer(packet: NetworkPacket<*>) {
        val connection = Minecraft.getInstance().connection
        // With no client connection, such as before joining a world, the packet is dropped without
        // error.
        connection?.send(packet as CustomPacketPayload)
    }
}
