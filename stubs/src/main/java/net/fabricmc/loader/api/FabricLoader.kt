// Stand-in for Fabric Loader: the mods are the fabric.mod.json files on the class path, and their
// entrypoints are created when first asked for (Kotlin objects through their INSTANCE).
package net.fabricmc.loader.api

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Path

class FabricLoader private constructor() {
    /** Each mod's id and its entrypoints' class names by key. */
    val mods: Map<String, Map<String, List<String>>> =
        ClassLoader.getSystemClassLoader().getResources("fabric.mod.json").toList().associate { url ->
            val json = url.openStream().reader().use { JsonParser.parseReader(it).asJsonObject }
            // Entries must be plain class-name strings here; Fabric Loader also accepts objects
            // naming an adapter.
            json["id"].asString to (json.getAsJsonObject("entrypoints") ?: JsonObject()).entrySet().associate { entry ->
                entry.key to entry.value.asJsonArray.map { it.asString }
            }
        }
    val extraMods = mutableSetOf("minecraft", "fabricloader", "fabric-api", "cobblemon")
    var gameDir: Path = Path.of("run")
    val configDir: Path get() = gameDir.resolve("config")

    fun isModLoaded(pModId: String): Boolean = pModId in mods || pModId in extraMods

    fun <T> getEntrypointContainers(pKey: String, pType: Class<T>): List<EntrypointContainer<T>> =
        mods.flatMap { (id, entrypoints) -> entrypoints[pKey].orEmpty().map { EntrypointContainer(id, it, pType) } }

    fun <T> getEntrypoints(pKey: String, pType: Class<T>): List<T> = getEntrypointContainers(pKey, pType).map { it.entrypoint }

    class EntrypointContainer<T>(val modId: String, private val className: String, private val type: Class<T>) {
        val entrypoint: T by lazy {
            val clazz = Class.forName(className)
            // Objects are found through INSTANCE for every mod here; in Fabric Loader that needs
            // the Kotlin language adapter.
            val instance = clazz.declaredFields.firstOrNull { it.name == "INSTANCE" && it.type == clazz }?.get(null)
                ?: clazz.getDeclaredConstructor().newInstance()
            type.cast(instance)
        }

        override fun toString(): String = "$modId:$className"
    }

    companion object {
        private val INSTANCE by lazy { FabricLoader() }

        @JvmStatic
        fun getInstance(): FabricLoader = INSTANCE
    }
}
