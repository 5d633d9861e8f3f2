/*
 * Binds one Cobblemon packet description to Fabric networking. registerPacket adds its payload id
 * and codec to the play registry for one direction. The handler methods attach a global receiver
 * that passes each decoded payload to the packet's handler, along with the client, or with the
 * server and the sending player.
 */
package com.cobblemon.vocalized.fabric.net

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.cobblemon.mod.common.api.net.NetworkPacket
import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.cobblemon.mod.common.net.PacketRegisterInfo
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking

class FabricPacketInfo<T : NetworkPacket<T>>(val info: PacketRegisterInfo<T>) {

    fun registerPacket(pToClient: Boolean) {
        val registry = if (pToClient) PayloadTypeRegistry.playS2C() else PayloadTypeRegistry.playC2S()
        registry.register(info.payloadId, info.codec)
    }

    fun registerClientHandler() {
        // The handler is cast without a check, so it must be a client handler for packets
        // registered toward the client.
        ClientPlayNetworking.registerGlobalReceiver(info.payloadId) { pPayload, pContext ->
            (info.handler as ClientNetworkPacketHandler<T>).handle(pPayload, pContext.client())
        }
    }

    fun registerServerHandler() {
        ServerPlayNetworking.registerGlobalReceiver(info.payloadId) { pPayload, pContext ->
            (info.handler as ServerNetworkPacketHandler<T>).handle(pPayload, pContext.server(), pContext.player())
        }
    }

}
