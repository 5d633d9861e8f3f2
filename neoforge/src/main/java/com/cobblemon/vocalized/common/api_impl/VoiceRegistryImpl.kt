/*
 * Keeps one shared list of voice controllers, with no duplicates, and ticks every controller on
 * demand. The list is copy-on-write, so the tick pass and the lookups iterate a snapshot while
 * other calls add or remove controllers.
 */
package com.cobblemon.vocalized.common.api_impl

import com.cobblemon.vocalized.api.voice.VoiceController
import com.cobblemon.vocalized.api.voice.VoiceRegistry
import com.cobblemon.vocalized.common.Vocalized
import java.util.concurrent.CopyOnWriteArrayList

object VoiceRegistryImpl: VoiceRegistry {

    private val controllers = CopyOnWriteArrayList<VoiceController>()

    override fun register(controller: VoiceController) {
        // The duplicate check uses equals, so registering the same controller twice leaves a
        // single entry.
        if (!controllers.contains(controller)) controllers.add(controller)
    }

    override fun registerAll(controllers: List<VoiceController>) {
        controllers.forEach { register(it) }
    }

    override fun unregister(controller: VoiceController) {
        controllers.remove(controller)
    }

    /**
     * Returns a copy, so changing the result does not change the registry.
     */
    override fun getControllers(): List<VoiceController> = controllers.toList()

    override fun tickAll() {
        controllers.forEach {
            // A throwing controller is logged with its id and the loop moves on, so one failure
            // does not stop the rest from ticking.
            runCatching { it.tick() }.onFailure { pThrowable -> Vocalized.LOGGER.error("[Voice] Controller {} failed to tick", it.getId(), pThrowable) }
        }
    }

    override fun clear() {
        controllers.clear()
    }

    override fun getById(pId: String): VoiceController? =
        controllers.firstOrNull { it.getId() == pId }

    override fun <T : VoiceController> getByType(pClazz: Class<T>): T? =
        controllers.firstOrNull { pClazz.isInstance(it) } as? T

    override fun findFirst(pPredicate: (VoiceController) -> Boolean): VoiceController? =
        controllers.firstOrNull(pPredicate)


}
