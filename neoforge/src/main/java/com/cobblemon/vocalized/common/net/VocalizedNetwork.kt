/*
 * Holds the server-to-client and client-to-server packet registration lists, each built by a
 * private generator once, when the object is first accessed.
 */
package com.cobblemon.vocalized.common.net

import com.cobblemon.mod.common.net.PacketRegisterInfo

object VocalizedNetwork {

    val s2cPayloads = generateS2CPacketInfoList()

    val c2sPayloads = generateC2SPacketInfoList()

    private fun generateS2CPacketInfoList(): List<PacketRegisterInfo<*>> {
        val list = mutableListOf<PacketRegisterInfo<*>>()
        return list
    }

    private fun generateC2SPacketInfoList(): List<PacketRegisterInfo<*>> {
        val list = mutableListOf<PacketRegisterInfo<*>>()
        return list
    }
}
