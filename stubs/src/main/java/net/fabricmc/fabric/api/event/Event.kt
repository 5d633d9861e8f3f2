// Stand-in for Fabric API's events: the registered listeners, in order.
package net.fabricmc.fabric.api.event

import java.util.concurrent.CopyOnWriteArrayList

/**
 * No invoker(), unlike Fabric's Event.
 */
class Event<T> {
    val listeners = CopyOnWriteArrayList<T>()

    fun register(pListener: T) {
        listeners.add(pListener)
    }
}
