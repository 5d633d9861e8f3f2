// Stand-in for Minecraft's custom packet payloads.
package net.minecraft.network.protocol.common.custom

import net.minecraft.resources.ResourceLocation

interface CustomPacketPayload {
    /**
     * Equal by identity only; Minecraft's Type compares ids.
     */
    class Type<T : CustomPacketPayload>(val id: ResourceLocation)
}
