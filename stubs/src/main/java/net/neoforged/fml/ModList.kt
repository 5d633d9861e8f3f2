// Stand-in for FML's mod list: each mod file is a class-path root holding META-INF/neoforge.mods.toml;
// its scan data lists the runtime annotations on its classes.
package net.neoforged.fml

import host.Roots
import java.nio.file.Files
import java.util.Optional

class ModList private constructor() {
    val allScanData: List<ModFileScanData> =
        Roots.holding("META-INF/neoforge.mods.toml").map { root ->
            val modId = Regex("""modId\s*=\s*"([^"]+)"""").find(Files.readString(root.resolve("META-INF/neoforge.mods.toml")))!!.groupValues[1]
            ModFileScanData(modId, Files.walk(root).use { paths ->
                paths.toList().map { root.relativize(it).joinToString(".") }.filter { it.endsWith(".class") }
                    .mapNotNull { runCatching { Class.forName(it.removeSuffix(".class"), false, ClassLoader.getSystemClassLoader()) }.getOrNull() }
            })
        }
    val extraMods = mutableSetOf("minecraft", "neoforge", "cobblemon", "kotlinforforge")
    val containers = allScanData.associate { it.modId to ModContainer(it.modId) }

    fun isLoaded(pModId: String): Boolean = pModId in containers || pModId in extraMods

    fun getModContainerById(pModId: String): Optional<ModContainer> = Optional.ofNullable(containers[pModId])

    companion object {
        private val INSTANCE by lazy { ModList() }

        @JvmStatic
        fun get(): ModList = INSTANCE
    }
}

class ModFileScanData(val modId: String, val classes: List<Class<*>>) {
    /**
     * Only class-level annotations appear here; FML's scan also records those on fields and
     * methods.
     */
    val annotations: Set<AnnotationData> = classes.flatMap { clazz ->
        runCatching { clazz.annotations.toList() }.getOrDefault(emptyList()).map { AnnotationData(Type(it.annotationClass.java.name), clazz.name) }
    }.toSet()

    data class Type(val className: String)

    data class AnnotationData(private val annotationType: Type, val memberName: String) {
        fun annotationType(): Type = annotationType
    }
}

class ModContainer(val modId: String) {
    private val extensionPoints = HashMap<Class<*>, Any>()

    fun <T : Any> registerExtensionPoint(pPoint: Class<T>, pExtension: T) {
        extensionPoints[pPoint] = pExtension
    }

    fun <T : Any> getCustomExtension(pPoint: Class<T>): Optional<T> = Optional.ofNullable(extensionPoints[pPoint]).map(pPoint::cast)
}
