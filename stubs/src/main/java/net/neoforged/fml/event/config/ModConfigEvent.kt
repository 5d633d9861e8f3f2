// Stand-in for FML's config events.
package net.neoforged.fml.event.config

import net.neoforged.bus.api.Event
import net.neoforged.fml.event.IModBusEvent

open class ModConfigEvent : Event(), IModBusEvent {
    class Reloading : ModConfigEvent()
}
