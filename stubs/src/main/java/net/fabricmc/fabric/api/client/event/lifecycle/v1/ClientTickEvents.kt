// Stand-in for Fabric API's client tick events, fired by the host.
package net.fabricmc.fabric.api.client.event.lifecycle.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.client.Minecraft

object ClientTickEvents {
    @JvmField
    val END_CLIENT_TICK = Event<EndTick>()

    fun interface EndTick {
        fun onEndTick(pClient: Minecraft)
    }
}
