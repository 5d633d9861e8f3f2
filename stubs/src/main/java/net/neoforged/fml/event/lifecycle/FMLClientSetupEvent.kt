// Stand-in for FML's client setup event.
package net.neoforged.fml.event.lifecycle

import net.neoforged.bus.api.Event

class FMLClientSetupEvent : Event()
