// Stand-in for FML's config events.
package net.neoforged.fml.event.config

import net.neoforged.bus.api.Event

open class ModConfigEvent : Event() {
    class Reloading : ModConfigEvent()
}
