// Stand-in for Kotlin for Forge's mod loading context: the event bus of the mod being constructed.
package thedarkcolour.kotlinforforge.neoforge

import net.neoforged.bus.api.IEventBus

class KotlinModLoadingContext(private val eventBus: IEventBus) {
    fun getKEventBus(): IEventBus = eventBus

    companion object {
        var current: KotlinModLoadingContext? = null

        @JvmStatic
        fun get(): KotlinModLoadingContext = current!!
    }
}
