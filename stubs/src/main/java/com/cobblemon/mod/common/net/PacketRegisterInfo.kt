// Stand-in for Cobblemon's packet registration data.
package com.cobblemon.mod.common.net

import com.cobblemon.mod.common.api.net.NetworkPacket
import com.cobblemon.mod.common.api.net.PacketHandler
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation

class PacketRegisterInfo<T : NetworkPacket<T>>(
    val id: ResourceLocation,
    val codec: StreamCodec<T>,
    val handler: PacketHandler<T>
) {
    val payloadId = CustomPacketPayload.Type<T>(id)
}
