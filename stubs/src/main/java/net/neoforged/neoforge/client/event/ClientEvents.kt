// Stand-in for NeoForge's client events.
package net.neoforged.neoforge.client.event

import net.minecraft.class_3302
import net.minecraft.client.KeyMapping
import net.minecraft.client.Minecraft
import net.neoforged.bus.api.Event
import net.neoforged.fml.event.IModBusEvent

open class ClientTickEvent : Event() {
    class Post : ClientTickEvent()
}

class RegisterClientReloadListenersEvent : Event(), IModBusEvent {
    fun registerReloadListener(pListener: class_3302) {
        Minecraft.getInstance().reloadListeners.add(pListener)
    }
}

class RegisterKeyMappingsEvent : Event(), IModBusEvent {
    fun register(pKeyMapping: KeyMapping) {
        Minecraft.getInstance().keyMappings.add(pKeyMapping)
    }
}
