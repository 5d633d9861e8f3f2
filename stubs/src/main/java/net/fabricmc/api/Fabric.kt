// Stand-in for Fabric Loader's entrypoint interfaces and side markers.
package net.fabricmc.api

fun interface ModInitializer {
    fun onInitialize()
}

fun interface ClientModInitializer {
    fun onInitializeClient()
}

fun interface DedicatedServerModInitializer {
    fun onInitializeServer()
}

enum class EnvType { CLIENT, SERVER }

@Retention(AnnotationRetention.RUNTIME)
annotation class Environment(val value: EnvType)
