/*
 * Declares a registry of voice controllers with single and bulk registration, ticking, clearing,
 * and lookup by id, type or predicate.
 */
package com.cobblemon.vocalized.api.voice


/**
 * Maintains the set of registered controllers and coordinates their lifecycle.
 */
interface VoiceRegistry {
    fun register(controller: VoiceController)
    fun registerAll(controllers: List<VoiceController>)
    fun unregister(controller: VoiceController)
    fun getControllers(): List<VoiceController>

    fun tickAll()

    fun clear()

    /**
     * Returns null when no registered controller matches the id.
     */
    fun getById(pId: String): VoiceController?

    fun <T : VoiceController> getByType(pClazz: Class<T>): T?

    fun findFirst(pPredicate: Function1<VoiceController, Boolean>): VoiceController?
}
