// Stand-in for NeoForge's side markers.
package net.neoforged.api.distmarker

enum class Dist { CLIENT, DEDICATED_SERVER }

@Retention(AnnotationRetention.RUNTIME)
annotation class OnlyIn(val value: Dist)
