// Stand-in for Fabric API's client networking: receivers by payload type, and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1

import net.minecraft.client.Minecraft
import net.minecraft.network.protocol.common.custom.CustomPacketPayload

object ClientPlayNetworking {
    val receivers = HashMap<CustomPacketPayload.Type<*>, PlayPayloadHandler<*>>()

    fun interface PlayPayloadHandler<T : CustomPacketPayload> {
        fun receive(pPayload: T, pContext: Context)
    }

    class Context(private val client: Minecraft) {
        fun client(): Minecraft = client
    }

    @JvmStatic
    fun <T : CustomPacketPayload> registerGlobalReceiver(pType: CustomPacketPayload.Type<T>, pHandler: PlayPayloadHandler<T>): Boolean =
        receivers.putIfAbsent(pType, pHandler) == null

    @JvmStatic
    fun send(pPayload: CustomPacketPayload) {
        // With no connection the payload is silently dropped here, whereas Fabric API throws when
        // not in game.
        Minecraft.getInstance().connection?.send(pPayload)
    }
}
