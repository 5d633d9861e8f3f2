/*
 * Connects the mod's packet lists from VocalizedNetwork to Fabric networking by wrapping each
 * payload in a FabricPacketInfo. Payload registration comes first at startup, then server
 * handlers, while client handlers are registered later from client initialization.
 */
package com.cobblemon.vocalized.fabric.net

import com.cobblemon.mod.common.NetworkManager
import com.cobblemon.mod.common.api.net.NetworkPacket
import com.cobblemon.vocalized.common.net.VocalizedNetwork

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_3222
import net.minecraft.class_8710

object FabricNetworkManager : NetworkManager {
    fun registerMessages() {
        // Server-to-client payloads are registered with true and client-to-server payloads with
        // false.
        VocalizedNetwork.s2cPayloads
            .map { FabricPacketInfo(it) }
            .forEach { it.registerPacket(true) }
        VocalizedNetwork.c2sPayloads
            .map { FabricPacketInfo(it) }
            .forEach { it.registerPacket(false) }
    }

    fun registerClientHandlers() {
        VocalizedNetwork.s2cPayloads
            .map { FabricPacketInfo(it) }
            .forEach { it.registerClientHandler() }
    }

    fun registerServerHandlers() {
        VocalizedNetwork.c2sPayloads
            .map { FabricPacketInfo(it) }
            .forEach { it.registerServerHandler() }
    }

    /**
     * Both send methods require that the packet also be a class_8710 payload, because the cast
     * happens before the Fabric send call.
     */
    override fun sendPacketToPlayer(player: class_3222, packet: NetworkPacket<*>) {
        ServerPlayNetworking.send(player, packet as class_8710)
    }

    override fun sendToServer(packet: NetworkPacket<*>) {
        ClientPlayNetworking.send(packet as class_8710)
    }
}
