/*
 * Wraps one PacketRegisterInfo and registers it with a NeoForge PayloadRegistrar for a single
 * direction, adapting the registrar callback to the common handler interfaces.
 */
package com.cobblemon.vocalized.neoforge.net

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.cobblemon.mod.common.api.net.NetworkPacket
import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.cobblemon.mod.common.net.PacketRegisterInfo
import net.minecraft.client.Minecraft
import net.minecraft.server.level.ServerPlayer
import net.neoforged.neoforge.network.registration.PayloadRegistrar

class NeoForgePacketInfo<T : NetworkPacket<T>>(val info: PacketRegisterInfo<T>) {

    fun registerToClient(registrar: PayloadRegistrar) {
        // The handler cast is unchecked, so a handler of the wrong kind only fails when a packet
        // arrives.
        registrar.playToClient(info.payloadId, info.codec) { pPayload, _ ->
            (info.handler as ClientNetworkPacketHandler<T>).handle(pPayload as T, Minecraft.getInstance())
        }
    }

    fun registerToServer(registrar: PayloadRegistrar) {
        // The server comes from the sending player, and the non-null assertion throws if that
        // player has none.
        registrar.playToServer(info.payloadId, info.codec) { pPayload, context ->
            (info.handler as ServerNetworkPacketHandler<T>).handle(pPayload as T, context.player().server!!, context.player() as ServerPlayer)
        }
    }

}
