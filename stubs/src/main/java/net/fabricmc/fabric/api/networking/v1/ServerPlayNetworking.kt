// Stand-in for Fabric API's payload types and server networking.
package net.fabricmc.fabric.api.networking.v1

import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerPlayer

class PayloadTypeRegistry private constructor() {
    val codecs = HashMap<CustomPacketPayload.Type<*>, StreamCodec<*>>()

    fun <T : CustomPacketPayload> register(pType: CustomPacketPayload.Type<T>, pCodec: StreamCodec<T>) {
        require(codecs.putIfAbsent(pType, pCodec) == null) { "Payload ${pType.id} is already registered" }
    }

    /**
     * Only the two play-phase registries exist here; Fabric API also offers configuration-phase
     * ones.
     */
    companion object {
        private val S2C = PayloadTypeRegistry()
        private val C2S = PayloadTypeRegistry()

        @JvmStatic
        fun playS2C() = S2C

        @JvmStatic
        fun playC2S() = C2S
    }
}

object ServerPlayNetworking {
    val receivers = HashMap<CustomPacketPayload.Type<*>, PlayPayloadHandler<*>>()

    fun interface PlayPayloadHandler<T : CustomPacketPayload> {
        fun receive(pPayload: T, pContext: Context)
    }

    class Context(private val player: ServerPlayer) {
        fun player(): ServerPlayer = player
        fun server(): MinecraftServer = player.server!!
    }

    @JvmStatic
    fun <T : CustomPacketPayload> registerGlobalReceiver(pType: CustomPacketPayload.Type<T>, pHandler: PlayPayloadHandler<T>): Boolean =
        receivers.putIfAbsent(pType, pHandler) == null

    @JvmStatic
    fun send(pPlayer: ServerPlayer, pPayload: CustomPacketPayload) = pPlayer.connection.send(pPayload)
}
