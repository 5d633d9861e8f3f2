// Stand-in for NeoForge's event bus: listeners are called for the events of their parameter's type.
// A mod's bus takes only IModBusEvent events, the game's bus none of them.
package net.neoforged.bus.api

import java.util.concurrent.CopyOnWriteArrayList
import net.neoforged.fml.event.IModBusEvent

open class Event

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class SubscribeEvent

class IEventBus(private val modBus: Boolean = false) {
    private val listeners = CopyOnWriteArrayList<Pair<Class<*>, (Any) -> Unit>>()

    inline fun <reified T : Event> addListener(noinline pListener: (T) -> Unit) = addListener(T::class.java, pListener)

    @Suppress("UNCHECKED_CAST")
    fun <T : Event> addListener(pType: Class<T>, pListener: (T) -> Unit) {
        require(IModBusEvent::class.java.isAssignableFrom(pType) == modBus) { "${pType.name} is not an event of the ${if (modBus) "mod" else "game"} bus" }
        listeners.add(pType to pListener as (Any) -> Unit)
    }

    fun <T : Event> post(pEvent: T): T {
        listeners.filter { it.first.isInstance(pEvent) }.forEach { it.second(pEvent) }
        return pEvent
    }
}
