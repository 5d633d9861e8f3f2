// Stand-in for FML's mod annotations.
package net.neoforged.fml.common

import net.neoforged.api.distmarker.Dist

/**
 * No dist element here, unlike NeoForge's Mod.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Mod(val value: String)

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class EventBusSubscriber(val modid: String = "", val value: Array<Dist> = [Dist.CLIENT, Dist.DEDICATED_SERVER], val bus: Bus = Bus.GAME) {
    enum class Bus { GAME, MOD }
}
