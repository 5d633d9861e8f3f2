// Stand-in for Cobblemon's platform events, emitted by the host.
package com.cobblemon.mod.common.platform.events

import java.util.concurrent.CopyOnWriteArrayList
import net.minecraft.client.Minecraft

class SimpleObservable<T> {
    private val handlers = CopyOnWriteArrayList<(T) -> Unit>()

    /**
     * Unlike Cobblemon's, subscribe takes no priority and returns nothing.
     */
    fun subscribe(pHandler: (T) -> Unit) {
        handlers.add(pHandler)
    }

    fun emit(pValue: T) = handlers.forEach { it(pValue) }
}

class ClientTickEvent {
    class Post(val client: Minecraft)
}

object PlatformEvents {
    @JvmField
    val CLIENT_TICK_POST = SimpleObservable<ClientTickEvent.Post>()
}
