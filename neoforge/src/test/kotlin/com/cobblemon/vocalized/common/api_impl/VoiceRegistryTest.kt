/*
 * Checks the shared VoiceRegistryImpl object: duplicate registrations are dropped, lookups work by
 * type, id and predicate, ticking goes on past a controller whose isActive throws, and
 * unregistering and clearing both work.
 */
package com.cobblemon.vocalized.common.api_impl

import com.cobblemon.vocalized.api.voice.VoiceController
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class VoiceRegistryTest {
    private open class Counting(private val name: String) : VoiceController({ null }) {
        var ticks = 0
        // Counts each poll and always reports inactive, because ticks is at least 1 after the
        // increment.
        override val isActive: Boolean get() = ++ticks < 0
        override fun getId() = name
    }

    private class Failing : Counting("failing") {
        /**
         * Never increments ticks, so tickAll must carry on to the controller after this one.
         */
        override val isActive: Boolean get() = error("tick failed")
    }

    @Test
    fun `the registry finds, unregisters and ticks its controllers, past one that throws`() {
        val first = Counting("first")
        val failing = Failing()
        val last = Counting("last")
        // first is registered twice, but the expected list holds it once.
        VoiceRegistryImpl.registerAll(listOf(first, failing, last, first))
        assertEquals(listOf(first, failing, last), VoiceRegistryImpl.getControllers())
        assertSame(failing, VoiceRegistryImpl.getByType(Failing::class.java))
        assertSame(last, VoiceRegistryImpl.getById("last"))
        assertSame(last, VoiceRegistryImpl.findFirst { it.getId().startsWith("l") })

        VoiceRegistryImpl.tickAll()
        assertEquals(listOf(1, 1), listOf(first.ticks, last.ticks))

        VoiceRegistryImpl.unregister(first)
        VoiceRegistryImpl.tickAll()
        // After unregistering, only last is polled: first stays at 1 and last reaches 2.
        assertEquals(listOf(1, 2), listOf(first.ticks, last.ticks))
        // The registry is a global object, so clearing it keeps other tests from seeing these
        // controllers.
        VoiceRegistryImpl.clear()
        assertEquals(emptyList<VoiceController>(), VoiceRegistryImpl.getControllers())
    }
}
