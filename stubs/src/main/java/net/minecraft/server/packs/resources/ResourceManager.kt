// Stand-in for Minecraft's resource manager: assets/<namespace>/<path> files from the class path
// (folders and jars) and from the resource-pack folders the host is given, later packs first.
package net.minecraft.server.packs.resources

import java.io.InputStream
import host.Roots
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import net.minecraft.class_3302
import net.minecraft.class_3695
import net.minecraft.resources.ResourceLocation

class Resource(private val file: Path) {
    fun open(): InputStream = Files.newInputStream(file)
    fun method_14482(): InputStream = open()
}

class ResourceManager {
    /**
     * The roots and PACKS are looked up afresh on each call; Minecraft's manager keeps the pack
     * list chosen at its last reload.
     */
    fun listResources(pPrefix: String, pFilter: (ResourceLocation) -> Boolean): MutableMap<ResourceLocation, Resource> {
        val found = LinkedHashMap<ResourceLocation, Resource>()
        for (assets in assetRoots()) {
            Files.list(assets).use { it.toList() }.forEach { nsDir ->
                val start = nsDir.resolve(pPrefix)
                if (!Files.isDirectory(start)) return@forEach
                Files.walk(start).use { it.toList() }.filter { Files.isRegularFile(it) }.forEach { file ->
                    val location = ResourceLocation(nsDir.fileName.toString().trimEnd('/'), nsDir.relativize(file).joinToString("/"))
                    if (pFilter(location)) found[location] = Resource(file)
                }
            }
        }
        return found
    }

    fun method_14488(pPrefix: String, pFilter: (ResourceLocation) -> Boolean) = listResources(pPrefix, pFilter)

    companion object {
        /** Resource-pack folders, each holding assets/. */
        val PACKS = mutableListOf<Path>()

        // Folders count as packs here without any pack.mcmeta, which Minecraft's pack repository
        // requires.
        fun assetRoots(): List<Path> =
            (Roots.holding("assets") + PACKS).map { it.resolve("assets") }.filter { Files.isDirectory(it) }
    }
}

/** Reloads once the others are prepared, on the apply executor. */
fun interface ResourceManagerReloadListener : class_3302 {
    fun onResourceManagerReload(pManager: ResourceManager)

    override fun method_25931(
        pSynchronizer: class_3302.class_4045,
        pResourceManager: ResourceManager,
        pPrepareProfiler: class_3695,
        pApplyProfiler: class_3695,
        pPrepareExecutor: Executor,
        pApplyExecutor: Executor
    ): CompletableFuture<Void> =
        pSynchronizer.method_18352(Unit).thenRunAsync({ onResourceManagerReload(pResourceManager) }, pApplyExecutor)
}
