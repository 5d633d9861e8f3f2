// Stand-in for NeoForge's payload registrar: the handlers by payload type, each direction once.
package net.neoforged.neoforge.network.registration

import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.world.entity.player.Player

enum class HandlerThread { MAIN, NETWORK }

fun interface IPayloadHandler<T : CustomPacketPayload> {
    fun handle(pPayload: T, pContext: IPayloadContext)
}

interface IPayloadContext {
    fun player(): Player
}

class PayloadRegistrar(val namespace: String) {
    var version = ""
    var thread = HandlerThread.MAIN

    fun versioned(pVersion: String) = apply { version = pVersion }
    fun executesOn(pThread: HandlerThread) = apply { thread = pThread }

    /**
     * The codec is ignored here, and version and thread are not recorded with the handler as
     * NeoForge does.
     */
    fun <T : CustomPacketPayload> playToClient(pType: CustomPacketPayload.Type<T>, pCodec: StreamCodec<T>, pHandler: IPayloadHandler<T>) {
        require(TO_CLIENT.putIfAbsent(pType, pHandler) == null) { "Payload ${pType.id} is already registered" }
    }

    fun <T : CustomPacketPayload> playToServer(pType: CustomPacketPayload.Type<T>, pCodec: StreamCodec<T>, pHandler: IPayloadHandler<T>) {
        require(TO_SERVER.putIfAbsent(pType, pHandler) == null) { "Payload ${pType.id} is already registered" }
    }

    companion object {
        val TO_CLIENT = HashMap<CustomPacketPayload.Type<*>, IPayloadHandler<*>>()
        val TO_SERVER = HashMap<CustomPacketPayload.Type<*>, IPayloadHandler<*>>()
    }
}
