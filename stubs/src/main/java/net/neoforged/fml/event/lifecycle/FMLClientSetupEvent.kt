// Stand-in for FML's client setup event.
package net.neoforged.fml.event.lifecycle

import net.neoforged.bus.api.Event
import net.neoforged.fml.event.IModBusEvent

class FMLClientSetupEvent : Event(), IModBusEvent
