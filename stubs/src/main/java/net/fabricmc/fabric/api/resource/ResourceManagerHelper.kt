// Stand-in for Fabric API's resource reload listener registration.
package net.fabricmc.fabric.api.resource

import net.minecraft.class_2960
import net.minecraft.class_3264
import net.minecraft.class_3302
import net.minecraft.client.Minecraft

interface IdentifiableResourceReloadListener : class_3302 {
    fun getFabricId(): class_2960
}

class ResourceManagerHelper private constructor(private val type: class_3264) {
    /**
     * Listeners for any other pack type are ignored here, whereas Fabric API keeps a listener list
     * for each pack type.
     */
    fun registerReloadListener(pListener: IdentifiableResourceReloadListener) {
        if (type == class_3264.field_14188) Minecraft.getInstance().reloadListeners.add(pListener)
    }

    companion object {
        @JvmStatic
        fun get(pType: class_3264) = ResourceManagerHelper(pType)
    }
}
