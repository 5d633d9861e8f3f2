// Stand-in for NeoForge's payload registration event.
package net.neoforged.neoforge.network.event

import net.neoforged.bus.api.Event
import net.neoforged.fml.event.IModBusEvent
import net.neoforged.neoforge.network.registration.PayloadRegistrar

class RegisterPayloadHandlersEvent : Event(), IModBusEvent {
    /**
     * NeoForge uses this argument as the version.
     */
    fun registrar(pVersion: String) = PayloadRegistrar(pVersion)
}
